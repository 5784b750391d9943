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

/**
 * Holds input method settings read through SettingActivity and pushes some of them to the lexicon
 * engine.
 */
public class ImeSettings extends LoggableBase {
    protected ImeSettings(Context context) {
        this.context = context;
        // Everything is read once here. Later changes arrive only through the setters.
        loadSettings();
    }

    /**
     * Each apply method does nothing while LexiconOperation has no engine. The value then stays
     * only in this object until the matching setter runs again or applyEngineSettings runs.
     */
    private void applyPredictMode() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            if (fuzzyFlag) {
                em.setCharacterSet(2);
            } else {
                em.setCharacterSet(1);
            }
        }
    }

    private void applyFontScale() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenGbk(fuzzyShSi);
        }
    }

    private void applyCandidateTextSize() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setAutoMakeMode(fuzzyFn);
        }
    }

    private void applyKeyVibrate() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenPywbMultiphase(keyVibrate);
        }
    }

    private void applyCandidateCount() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenStepTips(fuzzyAn);
        }
    }

    private void applyFuzzy() {
        LexiconEngine em = LexiconOperation.peekInstance();
        if (em != null) {
            em.setOpenPywbFc(fuzzyNg);
        }
    }

    /** Pushes every engine setting again; LexiconManager calls it once the engine is ready. */
    public void applyEngineSettings() {
        applyPredictMode();
        applyFontScale();
        applyCandidateTextSize();
        applyKeyVibrate();
        applyCandidateCount();
        applyFuzzy();
    }

    public static synchronized ImeSettings getInstance(Context context) {
        // A new instance is built when none exists or its context was cleared. With a null context
        // nothing is built, so the result can be null.
        if (instance == null || instance.context == null) {
            if (context != null)
                instance = new ImeSettings(context);
        }
        return instance;
    }

    /** load settings */
    private void loadSettings() {
        this.candidateCount = SettingActivity.getPredictMode(context);
        this.keySound = SettingActivity.getSpaceSelectPredict(context);
        this.fuzzyFlag = SettingActivity.getComplexFont(context);
        this.smartWord = SettingActivity.getCloudInputAll(context);
        this.smartSentence = SettingActivity.getCloudInputWifi(context);
        this.cloudInput = SettingActivity.getCloudInput3G4G(context);

        this.fuzzyShSi = SettingActivity.getGbkAncient(context);
        this.fuzzyLn = SettingActivity.getPunctuation(context);
        this.fuzzyFn = SettingActivity.getWubiAuword(context);

        this.keyVibrate = SettingActivity.getWubiPinyinMix(context);
        this.predict = SettingActivity.getOnlyFourYards(context);

        this.fuzzyPinyin = SettingActivity.getTheFiveYards(context);
        this.fuzzyZhCh = SettingActivity.getFourYardsCancel(context);
        this.fuzzyNg = SettingActivity.getWubiPinyinPrompt(context);
        this.fuzzyAn = SettingActivity.getStepTips(context);
        this.dualLayout = SettingActivity.getKeySoundSwitch(context);
        // Stored as a percentage: 80 becomes 0.8.
        this.fontScale = SettingActivity.getKeySoundVolume(context) / 100f;
        this.swipeEnabled = SettingActivity.getKeyVibrateSwitch(context);
        this.layoutIndex = SettingActivity.getKeyVibrateTime(context);

        this.skinPath = SettingActivity.getKeyPrompt(context);

        this.customSkinPath = SettingActivity.getPinyinVerticalSkbMode(context);
        this.downloadSkinPath = SettingActivity.getPinyinHorizontalSkbMode(context);
        this.imagePath = SettingActivity.getEnglishVerticalSkbMode(context);
        this.lexiconPath = SettingActivity.getEnglishHorizontalSkbMode(context);

        this.autoCapitalize = SettingActivity.getAutoUpdateSwitch(context);
        this.keyVibrateTime = SettingActivity.getAutoUpdateCycle(context);

        this.showTip = SettingActivity.getUserPlan(context);
        this.candidateTextSize =
                SettingActivity.getCandidateTextSize(context, DimenUtils.getDimension(context,
                        R.dimen.scrollCandidate_textSize));

        // Created before any setter can run, which is why addSkinListener does not check it for
        // null.
        this.skinHelper = new SkinHelper();
        // No setting checks a fuzzy pinyin item, so all of R.array.fuzz_list start unchecked.
        this.fuzzyList = new boolean[DimenUtils.getStringArray(context, R.array.fuzz_list).length];

        // Runs after all fields are read, because each apply pushes a field loaded above. If the
        // engine is not ready, nothing is pushed and no error is raised.
        applyPredictMode();
        applyKeyVibrate();
        applyCandidateCount();
        applyFuzzy();
        // addVisibilityObserver relies on this being set by the constructor.
        this.settingsListener = new SettingsListener();

        this.skinApplied = SettingActivity.getComplexNight(context);
    }

    /** setter */
    public void setCandidateTextSize(float newTextSize) {
        // Exact float comparison. An unchanged size is not passed on to the skin helper.
        if (candidateTextSize == newTextSize)
            return;

        this.candidateTextSize = newTextSize;
        if (skinHelper != null)
            skinHelper.setCandidateTextSize(candidateTextSize);
    }

    public void setCandidateCount(int candidateCount) {
        // Kept in memory and persisted, so a later instance loads the same value.
        this.candidateCount = candidateCount;
        SettingActivity.setPredictMode(context,candidateCount);
    }

    /** setter */
    public void addSkinListener(SkinListener listener) {
        skinHelper.addListener(listener);
    }

    public void addVisibilityObserver(ImeVisibilityObserver observer) {
        settingsListener.addObserver(observer);
    }

    public void setPredict(boolean predictMode) {
        this.fuzzyAn = predictMode;
        applyCandidateCount();
    }

    public boolean isKeySound() {
        return this.fuzzyLn;
    }

    public int getCandidateCount() {
        return this.candidateCount;
    }

    public void setFontScale(int radio) {
        // Same percentage rule as loadSettings. Only the in-memory value changes.
        this.fontScale = radio / 100f;
    }

    public void setFuzzyZhCh(boolean fuzzyZhCh) {
        this.fuzzyLn = fuzzyZhCh;
        SettingActivity.setPunctuation(context,fuzzyZhCh);
    }

    public void setKeyVibrateTime(int keyVibrateTime) {
        // In memory only. A new instance reads the stored value again.
        this.layoutIndex = keyVibrateTime;

    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
        SettingActivity.setKeyPrompt(context, skinPath);
    }

    public boolean isKeySoundEnabled() {
        return this.keySound;
    }

    public void setFuzzyNg(boolean fuzzyNg) {
        this.fuzzyFn = fuzzyNg;
        applyCandidateTextSize();
        SettingActivity.setWubiAuword(context,fuzzyNg);
    }

    public void setKeyVibrateTimeValue(int keyVibrateTimeValue) {
        this.keyVibrateTime = keyVibrateTimeValue;
    }

    public void setCustomSkinPath(String customSkinPath) {
        this.customSkinPath = customSkinPath;
    }

    public void setKeyVibrate(boolean keyVibrate) {
        this.keyVibrate = keyVibrate;
        applyKeyVibrate();
    }

    public boolean isDualLayout() {
        return this.skinApplied;
    }

    public void setDownloadSkinPath(String downloadSkinPath) {
        this.downloadSkinPath = downloadSkinPath;
    }

    public void setPredictEnabled(boolean enabled) {
        this.predict = enabled;
    }

    public boolean isKeyVibrate() {
        return this.fuzzyFlag;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFuzzyAn(boolean fuzzyAn) {
        this.fuzzyPinyin = fuzzyAn;
    }

    public boolean isFuzzyNg() {
        return this.fuzzyShSi;
    }

    public void setLexiconPath(String lexiconPath) {
        this.lexiconPath = lexiconPath;
    }

    /** setters */
    public void setFuzzyFlag(boolean fuzzy) {
        this.fuzzyZhCh = fuzzy;
    }

    /** getters */
    public boolean isSmartWord() {
        return this.smartWord;
    }

    public void setFuzzyShSi(boolean fuzzyShSi) {
        this.fuzzyNg = fuzzyShSi;
        applyFuzzy();
    }

    public boolean isSmartSentence() {
        return this.smartSentence;
    }

    /** setters */
    public void setKeySoundEnabled(boolean soundEnabled) {
        this.keySound = soundEnabled;
    }

    public boolean isCloudInput() {
        return this.cloudInput;
    }

    public void setDualLayout(boolean dualLayout) {
        this.skinApplied = dualLayout;
    }

    public boolean isSwipeEnabled() {
        return this.dualLayout;
    }

    public float getFontScale() {
        return this.fontScale;
    }

    public void setFuzzyLn(boolean fuzzyLn) {
        this.fuzzyFlag = fuzzyLn;
        applyPredictMode();
    }

    public boolean isAutoCapitalize() {
        return this.swipeEnabled;
    }

    /** setters */
    public void setFuzzyFn(boolean fuzzyFn) {
        this.fuzzyShSi = fuzzyFn;
        applyFontScale();
    }

    public int getKeyVibrateTime() {
        log("mKeyVibrateTime = " + layoutIndex);
        return this.layoutIndex;
    }

    public void setSmartWord(boolean smartWord) {
        this.smartWord = smartWord;
        SettingActivity.setCloudInputAll(context,smartWord);
    }

    public String getSkinPath() {
        return this.skinPath;
    }

    public void setSmartSentence(boolean smartSentence) {
        this.smartSentence = smartSentence;
        SettingActivity.setCloudInputWifi(context,smartSentence);
    }

    public String getCustomSkinPath() {
        return this.customSkinPath;
    }

    public void setCloudInput(boolean cloudInput) {
        this.cloudInput = cloudInput;
        SettingActivity.setCloudInput3G4G(context,cloudInput);
    }

    public String getDownloadSkinPath() {
        return downloadSkinPath;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.dualLayout = swipeEnabled;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setAutoCapitalize(boolean autoCapitalize) {
        this.swipeEnabled = autoCapitalize;
    }

    public String getLexiconPath() {
        return this.lexiconPath;
    }

    public void setShowTip(boolean showTip) {
        this.autoCapitalize = showTip;
    }

    public void setLayoutShow(boolean shownLayoutIndex) {
        this.showTip = shownLayoutIndex;
    }

    public boolean isShowTip() {
        return this.autoCapitalize;
    }

    public int getKeyVibrateTimeValue() {
        return keyVibrateTime;
    }

    public void notifyPredict(boolean predict) {
        // Does nothing if the listener was never created.
        if (settingsListener != null) {
            settingsListener.notifyPredict(predict);
        }
    }

    public float getCandidateTextSize() {
        return candidateTextSize;
    }

    /**
     * Order: skin preferences go back to the default skin first, then both skin tables are
     * emptied, then skin and image files are deleted.
     */
    public void resetSkinAndLexicon() {
        // 清空皮肤的sp记录
        SundriesPreference sp=SundriesPreference.getInstance(context);
        sp.setCustomSkinId(-1);
        sp.setSkinType("Default");
        
        SkinPreference skinPreference = SkinPreference.getInstance(context);
        skinPreference.setSkinType(1);
        skinPreference.setSkinName("default");
        // 删除皮肤数据库等数据
        CustomSkinDao skinDao = new CustomSkinDao(context);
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

    public boolean isLexiconReady() {
        // True only when account and password are both non-empty and the stored login state is
        // set. If any of the three is missing, the result is false.
        boolean readFlag = true;
        SundriesPreference preferences=SundriesPreference.getInstance(context);
        String account = preferences.getUserAccubt();
        String password = preferences.getUserPassword();
        boolean loginSuccess = preferences.isLoginStates();
        if(StringUtils.isEmpty(account)||StringUtils.isEmpty(password)|| !loginSuccess){
        	readFlag = false;
        }
        return readFlag;
    }

    /** single instance */
    private static ImeSettings instance = null;

    /** application context */
    private Context context;

    private int candidateCount;

    /** candidate text size */
    private float candidateTextSize;

    private boolean keySound;

    private boolean keyVibrate;
    private int keyVibrateTime;

    private boolean predict;

    private boolean fuzzyZhCh;

    private boolean fuzzyNg;

    private boolean fuzzyAn;

    private boolean fuzzyFlag;

    private boolean fuzzyShSi;

    private boolean fuzzyLn;

    private boolean fuzzyFn;

    /** whether each fuzzy item is checked */
    private boolean[] fuzzyList;

    private boolean fuzzyPinyin;

    private boolean smartWord;

    private boolean smartSentence;

    private boolean cloudInput;

    private boolean dualLayout;

    private float fontScale;

    private boolean swipeEnabled;

    private boolean autoCapitalize;

    private boolean showTip;

    private boolean skinApplied;

    private String skinPath;

    private String customSkinPath;

    private String downloadSkinPath;

    private String imagePath;

    private String lexiconPath;

    private int layoutIndex;

    private SkinHelper skinHelper;

    private SettingsListener settingsListener;

    public String[] getFuzzyList() {
        String[] fuzzy = DimenUtils.getStringArray(context, R.array.fuzz_list);
        String[] fuzzyArr = new String[fuzzy.length];

        int j = 0;
        for (int i = 0; i < fuzzyList.length; i++) {
            if (fuzzyList[i] && i < fuzzy.length) {
                fuzzyArr[j] = fuzzy[i];
                j++;
            }
        }
        return fuzzyArr;
    }
}
