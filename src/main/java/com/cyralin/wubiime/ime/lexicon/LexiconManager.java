/*
 * Prepares the shared native dictionary engine. initLexicon first copies the bundled dict and user
 * asset directories into internal storage when the stored copy version differs from the app
 * version. It then initializes LexiconOperation's engine with the dictionary, user and sync
 * directories if that engine is not ready yet. The singleton keeps the application context and the
 * three paths computed once in the constructor.
 */
package com.cyralin.wubiime.ime.lexicon;

import android.content.Context;

import com.cyralin.framework.base.LoggableBase;
import com.cyralin.framework.utils.AssetUtils;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import java.io.File;

public class LexiconManager extends LoggableBase {
    private static LexiconManager instance;
    private Context context;
    private String lexiconDir;//词库文件目录
    private String dictDir;//内置词库文件
    private String userDir;//用户词库

    private LexiconManager(Context ctx) {
        this.context = ctx;

        String rootDir = this.context.getFilesDir().getAbsolutePath();
        this.dictDir = new StringBuilder(String.valueOf(rootDir)).append("/").append("dict").append("/").toString();
        this.userDir = new StringBuilder(String.valueOf(rootDir)).append("/").append("user").append("/").toString();

        // The sync directory lies under FileUtils.getRootPath() rather than internal storage.
        this.lexiconDir = new StringBuilder(String.valueOf(FileUtils.getRootPath())).append("/WuBi/").append("lexicon").append("/").toString();
    }

    public static LexiconManager getInstance(Context context) {
        // A null context before any instance exists gives null; once created, the same instance is
        // returned whatever context is passed.
        if ((instance == null) && (context != null)) {
            instance = new LexiconManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Synchronized so two callers cannot copy files or initialize the engine at the same time;
     * after one success both steps are skipped while versions match and the engine is ready.
     */
    public synchronized boolean initLexicon() {
        //#1 拷贝内置词库文件
        SundriesPreference psp = SundriesPreference.getInstance(this.context);
        if (psp.isLexiconCopyNeeded()) {
            File file = new File(this.dictDir);
            // A copy version below 7, including the -1 of a never-saved value, removes the
            // existing dict directory so it is copied afresh below; the user directory is never
            // deleted here.
            if (file.exists() && psp.getCopyLexiconFileVersionCode() < 7) {//早期版本拷贝的词库文件，需要先删除
                FileUtils.deleteDirectory(file);
            }
            String rootDir = this.context.getFilesDir().getAbsolutePath();
            File ff = new File(new StringBuilder(String.valueOf(rootDir)).append("/").append("dict").toString());
            // Copies only when the target directory is missing; on failure it returns false before
            // the version is saved, so the next call retries the copy.
            if ((!ff.exists()) && (!AssetUtils.copyAssets(this.context, "dict", new StringBuilder(String.valueOf(rootDir)).append("/").toString()))) {
                log("copy assets/dict fail!");
                return false;
            }
            ff = new File(new StringBuilder(String.valueOf(rootDir)).append("/").append("user").toString());
            if ((!ff.exists()) && (!AssetUtils.copyAssets(this.context, "user", new StringBuilder(String.valueOf(rootDir)).append("/").toString()))) {
                log("copy assets/user fail!");
                return false;
            }
            // Saved only once both directories exist, which keeps isLexiconCopyNeeded false until
            // the app's version code changes.
            psp.saveCopyLexiconFileVersionCode();
        }
        //#2 初始化词库
        LexiconEngine lexicon = LexiconOperation.getInstance();
        if (!lexicon.isReady()) {
            String dictDir = this.dictDir;
            String userDir = this.userDir;
            String syncDir = this.lexiconDir;

            lexicon.initialize(dictDir, userDir, syncDir);
            lexicon.setMaxCandSize(200);

            ImeSettings ims = ImeSettings.getInstance(this.context);
            if (ims != null) {
                // Settings pushed before initialize were lost: apply them all again.
                ims.applyEngineSettings();
                if (ims.isComplexFont()) {
                    // Character set 2 when isComplexFont() is true, otherwise 1; it is also 1 when
                    // no settings instance exists.
                    lexicon.setCharacterSet(2);
                } else {
                    lexicon.setCharacterSet(1);
                }
            } else {
                lexicon.setCharacterSet(1);
            }
        }
        return true;
    }

    /**
     * Also triggers isLexiconCopyNeeded's side effect of clearing ConventionalSymbolDao when the
     * saved copy version is 3.
     */
    public boolean isUpdateNeeded() {
        SundriesPreference psp = SundriesPreference.getInstance(this.context);
        return psp.isLexiconCopyNeeded();
    }
}
