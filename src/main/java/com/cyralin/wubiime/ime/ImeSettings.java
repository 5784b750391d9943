/*
 * Keeps the user's input method settings in memory, loaded from SettingActivity when the single
 * instance is built, and pushes the engine-related ones to the LexiconEngine when one exists.
 * Setters update the field. Some also apply the value to the engine, and a few also write it back
 * through SettingActivity; the rest live only in memory. It also owns the SkinHelper and
 * SettingsListener used for skin and night-mode observers. It offers reset routines that clear
 * skin and lexicon preferences, records and directories, and a login check over
 * SundriesPreference.
 */
package com.cyralin.wubiime.ime;

import android.content.Context;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.LoggableBase;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.app.cache.CustomSkinDao;
import com.cyralin.wubiime.app.cache.DownloadSkinDao;
import com.cyralin.wubiime.app.store.LexiconPreference;
import com.cyralin.wubiime.app.store.SkinPreference;
import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;
import com.cyralin.wubiime.ime.helper.SettingsListener;
import com.cyralin.wubiime.ime.helper.SkinHelper;
import com.cyralin.wubiime.ime.helper.SkinListener;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import java.io.File;

public class ImeSettings extends LoggableBase {
    protected ImeSettings(Context context) {
        this.context = context;
        loadSettings();
    }

    /**
     * Each apply method does nothing while LexiconOperation has no engine. The value then stays
     * only in this object until the matching setter runs again or applyEngineSettings runs.
     */
    private void applyComplexFont() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            if (complexFont) {
                // Character set 2 is sent when complexFont is on and 1 otherwise.
                em.setCharacterSet(2);
            } else {
                em.setCharacterSet(1);
            }
        }
    }

    private void applyGbkAncient() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenGbk(gbkAncient);
        }
    }

    private void applyWubiAutoWord() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setAutoMakeMode(wubiAutoWord);
        }
    }

    private void applyWubiPinyinMix() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenPywbMultiphase(wubiPinyinMix);
        }
    }

    private void applyStepTips() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenStepTips(stepTips);
        }
    }

    private void applyWubiPinyinPrompt() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenPywbFc(wubiPinyinPrompt);
        }
    }

    /** Pushes every engine setting again; LexiconManager calls it once the engine is ready. */
    public void applyEngineSettings() {
        applyComplexFont();
        applyGbkAncient();
        applyWubiAutoWord();
        applyWubiPinyinMix();
        applyStepTips();
        applyWubiPinyinPrompt();
    }

    public static synchronized ImeSettings getInstance(Context context) {
        // The instance is rebuilt when missing or when its context is null. A null argument keeps
        // the current instance, which may be null.
        if (instance == null || instance.context == null) {
            if (context != null)
                instance = new ImeSettings(context);
        }
        return instance;
    }

    /** load settings */
    private void loadSettings() {
        // These values are read only when the instance is built. Later changes go through the
        // setters.
        this.predictMode = SettingActivity.getPredictMode(context);
        this.spaceSelectPredict = SettingActivity.getSpaceSelectPredict(context);
        this.complexFont = SettingActivity.getComplexFont(context);
        this.cloudInputAll = SettingActivity.getCloudInputAll(context);
        this.cloudInputWifi = SettingActivity.getCloudInputWifi(context);
        this.cloudInput = SettingActivity.getCloudInput3G4G(context);

        this.gbkAncient = SettingActivity.getGbkAncient(context);
        this.punctuation = SettingActivity.getPunctuation(context);
        this.wubiAutoWord = SettingActivity.getWubiAuword(context);

        this.wubiPinyinMix = SettingActivity.getWubiPinyinMix(context);
        this.onlyFourYards = SettingActivity.getOnlyFourYards(context);

        this.theFiveYards = SettingActivity.getTheFiveYards(context);
        this.fourYardsCancel = SettingActivity.getFourYardsCancel(context);
        this.wubiPinyinPrompt = SettingActivity.getWubiPinyinPrompt(context);
        this.stepTips = SettingActivity.getStepTips(context);
        this.keySoundEnabled = SettingActivity.getKeySoundSwitch(context);
        // The stored volume is the percentage as a fraction, e.g. 50 becomes 0.5.
        this.keySoundVolume = SettingActivity.getKeySoundVolume(context) / 100f;
        this.keyVibrateEnabled = SettingActivity.getKeyVibrateSwitch(context);
        this.keyVibrateTime = SettingActivity.getKeyVibrateTime(context);

        this.keyPrompt = SettingActivity.getKeyPrompt(context);

        this.pinyinVerticalSkbMode = SettingActivity.getPinyinVerticalSkbMode(context);
        this.pinyinHorizontalSkbMode = SettingActivity.getPinyinHorizontalSkbMode(context);
        this.englishVerticalSkbMode = SettingActivity.getEnglishVerticalSkbMode(context);
        this.englishHorizontalSkbMode = SettingActivity.getEnglishHorizontalSkbMode(context);

        this.autoUpdateEnabled = SettingActivity.getAutoUpdateSwitch(context);
        this.autoUpdateCycle = SettingActivity.getAutoUpdateCycle(context);

        this.userPlan = SettingActivity.getUserPlan(context);
        this.candidateTextSize =
                SettingActivity.getCandidateTextSize(context, DimenUtils.getDimension(context,
                        R.dimen.scrollCandidate_textSize));

        // addSkinListener and setCandidateTextSize rely on this helper being created here.
        this.skinHelper = new SkinHelper();
        // No setting checks a fuzzy pinyin item, so all of R.array.fuzz_list start unchecked.
        this.fuzzyList = new boolean[DimenUtils.getStringArray(context, R.array.fuzz_list).length];

        // Only four engine settings are pushed here. gbkAncient and wubiAutoWord reach the engine
        // only through their setters or applyEngineSettings.
        applyComplexFont();
        applyWubiPinyinMix();
        applyStepTips();
        applyWubiPinyinPrompt();
        // addNightModeObserver relies on this being set by the constructor.
        this.settingsListener = new SettingsListener();

        // Night mode is read from getComplexNight. setNightMode later changes only this field.
        this.nightMode = SettingActivity.getComplexNight(context);
    }

    /** setter */
    public void setCandidateTextSize(float newTextSize) {
        // An equal size returns early, so the skin helper is not told again.
        if (candidateTextSize == newTextSize)
            return;

        this.candidateTextSize = newTextSize;
        if (skinHelper != null)
            skinHelper.setCandidateTextSize(candidateTextSize);
    }

    public void setPredictMode(int predictMode) {
        this.predictMode = predictMode;
        // Unlike most setters, this one also passes the value to SettingActivity, the source
        // loadSettings reads from. setPunctuation, setKeyPrompt and the three cloud setters do the
        // same.
        SettingActivity.setPredictMode(context,predictMode);
    }

    /** setter */
    public void addSkinListener(SkinListener listener) {
        skinHelper.addListener(listener);
    }

    public void addNightModeObserver(ImeVisibilityObserver observer) {
        settingsListener.addObserver(observer);
    }

    public void setStepTips(boolean stepTips) {
        this.stepTips = stepTips;
        applyStepTips();
    }

    public boolean isPunctuation() {
        return this.punctuation;
    }

    public int getPredictMode() {
        return this.predictMode;
    }

    public void setKeySoundVolume(int volume) {
        // Same percentage-to-fraction conversion as loadSettings: 80 becomes 0.8.
        this.keySoundVolume = volume / 100f;
    }

    public void setPunctuation(boolean punctuation) {
        this.punctuation = punctuation;
        SettingActivity.setPunctuation(context,punctuation);
    }

    public void setKeyVibrateTime(int keyVibrateTime) {
        // Kept in memory only. getKeyVibrateTime returns it.
        this.keyVibrateTime = keyVibrateTime;

    }

    public void setKeyPrompt(String keyPrompt) {
        this.keyPrompt = keyPrompt;
        SettingActivity.setKeyPrompt(context, keyPrompt);
    }

    public boolean isSpaceSelectPredict() {
        return this.spaceSelectPredict;
    }

    public void setWubiAutoWord(boolean wubiAutoWord) {
        this.wubiAutoWord = wubiAutoWord;
        applyWubiAutoWord();
        // The engine is updated first, then SettingActivity. This is the only setter here that
        // does both.
        SettingActivity.setWubiAuword(context,wubiAutoWord);
    }

    public void setAutoUpdateCycle(int autoUpdateCycle) {
        this.autoUpdateCycle = autoUpdateCycle;
    }

    public void setPinyinVerticalSkbMode(String pinyinVerticalSkbMode) {
        // The keyboard mode strings are kept in memory only. These setters do not write back to
        // SettingActivity.
        this.pinyinVerticalSkbMode = pinyinVerticalSkbMode;
    }

    public void setWubiPinyinMix(boolean wubiPinyinMix) {
        this.wubiPinyinMix = wubiPinyinMix;
        // Applied to the engine at once but not written to SettingActivity, so a new instance
        // reads whatever SettingActivity holds.
        applyWubiPinyinMix();
    }

    public boolean isNightMode() {
        return this.nightMode;
    }

    public void setPinyinHorizontalSkbMode(String pinyinHorizontalSkbMode) {
        this.pinyinHorizontalSkbMode = pinyinHorizontalSkbMode;
    }

    public void setOnlyFourYards(boolean enabled) {
        this.onlyFourYards = enabled;
    }

    public boolean isComplexFont() {
        return this.complexFont;
    }

    public void setEnglishVerticalSkbMode(String englishVerticalSkbMode) {
        this.englishVerticalSkbMode = englishVerticalSkbMode;
    }

    public void setTheFiveYards(boolean theFiveYards) {
        this.theFiveYards = theFiveYards;
    }

    public boolean isGbkAncient() {
        return this.gbkAncient;
    }

    public void setEnglishHorizontalSkbMode(String englishHorizontalSkbMode) {
        this.englishHorizontalSkbMode = englishHorizontalSkbMode;
    }

    /** setters */
    public void setFourYardsCancel(boolean fourYardsCancel) {
        this.fourYardsCancel = fourYardsCancel;
    }

    /** getters */
    public boolean isCloudInputAll() {
        return this.cloudInputAll;
    }

    public void setWubiPinyinPrompt(boolean wubiPinyinPrompt) {
        this.wubiPinyinPrompt = wubiPinyinPrompt;
        applyWubiPinyinPrompt();
    }

    public boolean isCloudInputWifi() {
        return this.cloudInputWifi;
    }

    /** setters */
    public void setSpaceSelectPredict(boolean spaceSelectPredict) {
        this.spaceSelectPredict = spaceSelectPredict;
    }

    public boolean isCloudInput() {
        return this.cloudInput;
    }

    public void setNightMode(boolean nightMode) {
        // Observers are not notified here; notifyNightModeChanged does that separately.
        this.nightMode = nightMode;
    }

    public boolean isKeySoundEnabled() {
        return this.keySoundEnabled;
    }

    public float getKeySoundVolume() {
        return this.keySoundVolume;
    }

    public void setComplexFont(boolean complexFont) {
        this.complexFont = complexFont;
        applyComplexFont();
    }

    public boolean isKeyVibrateEnabled() {
        return this.keyVibrateEnabled;
    }

    /** setters */
    public void setGbkAncient(boolean gbkAncient) {
        this.gbkAncient = gbkAncient;
        applyGbkAncient();
    }

    public int getKeyVibrateTime() {
        // Logs the value on every read.
        log("mKeyVibrateTime = " + keyVibrateTime);
        return this.keyVibrateTime;
    }

    public void setCloudInputAll(boolean cloudInputAll) {
        this.cloudInputAll = cloudInputAll;
        SettingActivity.setCloudInputAll(context,cloudInputAll);
    }

    public String getKeyPrompt() {
        return this.keyPrompt;
    }

    public void setCloudInputWifi(boolean cloudInputWifi) {
        this.cloudInputWifi = cloudInputWifi;
        SettingActivity.setCloudInputWifi(context,cloudInputWifi);
    }

    public String getPinyinVerticalSkbMode() {
        return this.pinyinVerticalSkbMode;
    }

    public void setCloudInput(boolean cloudInput) {
        this.cloudInput = cloudInput;
        SettingActivity.setCloudInput3G4G(context,cloudInput);
    }

    public String getPinyinHorizontalSkbMode() {
        return pinyinHorizontalSkbMode;
    }

    public void setKeySoundEnabled(boolean enabled) {
        this.keySoundEnabled = enabled;
    }

    public String getEnglishVerticalSkbMode() {
        return this.englishVerticalSkbMode;
    }

    public void setKeyVibrateEnabled(boolean enabled) {
        this.keyVibrateEnabled = enabled;
    }

    public String getEnglishHorizontalSkbMode() {
        return this.englishHorizontalSkbMode;
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        this.autoUpdateEnabled = enabled;
    }

    public void setUserPlan(boolean userPlan) {
        this.userPlan = userPlan;
    }

    public boolean isAutoUpdateEnabled() {
        return this.autoUpdateEnabled;
    }

    public int getAutoUpdateCycle() {
        return autoUpdateCycle;
    }

    public void notifyNightModeChanged(boolean nightMode) {
        // Observers are told only when the listener exists, and loadSettings always creates it.
        if (settingsListener != null) {
            settingsListener.notifyNightModeChanged(nightMode);
        }
    }

    public float getCandidateTextSize() {
        return candidateTextSize;
    }

    public void resetSkin() {
        // 清空皮肤的sp记录
        SundriesPreference sp=SundriesPreference.getInstance(context);
        // Skin preferences go back to the default: custom skin id -1 and type Default, and
        // SkinPreference type 1 with name default.
        sp.setCustomSkinId(-1);
        sp.setSkinType("Default");
        
        SkinPreference skinPreference = SkinPreference.getInstance(context);
        skinPreference.setSkinType(1);
        skinPreference.setSkinName("default");
        // 删除皮肤数据库等数据
        CustomSkinDao skinDao = new CustomSkinDao(context);
        // Database rows for custom and downloaded skins are removed before the files.
        skinDao.deleteAll();
        DownloadSkinDao downSkinDao = new DownloadSkinDao(context);
        downSkinDao.clear();
        // 把所有皮肤，图片文件全部删除
        String filePath = context.getFilesDir() + "/skin/";
        if (!StringUtils.isEmpty(filePath)) {
            FileUtils.deleteDirectory(new File(filePath));
        }
        filePath = FileUtils.getRootPath() + "/WuBi/skin/customSkin/";
        if (!StringUtils.isEmpty(filePath)) {
            FileUtils.deleteDirectory(new File(filePath));
        }
        filePath = FileUtils.getRootPath() + "/WuBi/skin/downloadSkin/";
        if (!StringUtils.isEmpty(filePath)) {
            FileUtils.deleteDirectory(new File(filePath));
        }
        filePath = FileUtils.getRootPath() + "/WuBi/image/";
        if (!StringUtils.isEmpty(filePath)) {
            FileUtils.deleteDirectory(new File(filePath));
        }
    }

    public void resetLexicon() {
        LexiconPreference.getInstance(context).setSelfAddUpdate(true);
        // 把所有词库的文件全部删除
        String filePath = FileUtils.getRootPath() + "/WuBi/lexicon/";
        if (!StringUtils.isEmpty(filePath)) {
            FileUtils.deleteDirectory(new File(filePath));
        }
    }

    public boolean isLoggedIn() {
        boolean loggedIn = true;
        SundriesPreference preferences=SundriesPreference.getInstance(context);
        String account = preferences.getUserAccubt();
        String password = preferences.getUserPassword();
        boolean loginSuccess = preferences.isLoginStates();
        // The result is true only when account and password are both non-empty and the stored
        // login state is true.
        if(StringUtils.isEmpty(account)||StringUtils.isEmpty(password)|| !loginSuccess){
        	loggedIn = false;
        }
        return loggedIn;
    }

    /** single instance */
    private static ImeSettings instance = null;

    /** application context */
    private Context context;

    private int predictMode;

    /** candidate text size */
    private float candidateTextSize;

    private boolean spaceSelectPredict;

    private boolean wubiPinyinMix;
    private int autoUpdateCycle;

    private boolean onlyFourYards;

    private boolean fourYardsCancel;

    private boolean wubiPinyinPrompt;

    private boolean stepTips;

    private boolean complexFont;

    private boolean gbkAncient;

    private boolean punctuation;

    private boolean wubiAutoWord;

    /** whether each fuzzy item is checked */
    private boolean[] fuzzyList;

    private boolean theFiveYards;

    private boolean cloudInputAll;

    private boolean cloudInputWifi;

    private boolean cloudInput;

    private boolean keySoundEnabled;

    private float keySoundVolume;

    private boolean keyVibrateEnabled;

    private boolean autoUpdateEnabled;

    private boolean userPlan;

    private boolean nightMode;

    private String keyPrompt;

    private String pinyinVerticalSkbMode;

    private String pinyinHorizontalSkbMode;

    private String englishVerticalSkbMode;

    private String englishHorizontalSkbMode;

    private int keyVibrateTime;

    private SkinHelper skinHelper;

    private SettingsListener settingsListener;

    public String[] getFuzzyList() {
        String[] fuzzy = DimenUtils.getStringArray(context, R.array.fuzz_list);
        // The result has one slot per resource entry. Checked names are packed at the front and
        // the rest stay null, e.g. with five entries and items 1 and 3 checked: [f1, f3, null,
        // null, null].
        String[] fuzzyArr = new String[fuzzy.length];

        int j = 0;
        for (int i = 0; i < fuzzyList.length; i++) {
            // The length check skips flags past the end of the resource array if it is shorter
            // than fuzzyList.
            if (fuzzyList[i] && i < fuzzy.length) {
                fuzzyArr[j] = fuzzy[i];
                j++;
            }
        }
        return fuzzyArr;
    }
}
