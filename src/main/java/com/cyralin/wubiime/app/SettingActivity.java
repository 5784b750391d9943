/*
 * Builds the settings home screen and holds static read and write helpers for input-method
 * preferences, most kept in the default SharedPreferences under keys taken from string resources.
 * The setters come in two shapes: some only commit the value, and others first push it to the
 * ImeSettings instance and then commit. The screen lists seven link items whose ids drive
 * onItemClick; item 5 asks for confirmation, and resetSettings shows a progress dialog and starts
 * SettingResetTask on a new thread. applySettings writes the public static defaults back through
 * the engine and the helpers. onCreate starts an update check and a network watcher, and onDestroy
 * stops and releases them.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.UpdateChecker;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.framework.utils.DialogCallback;
import com.cyralin.framework.utils.NetworkStateWatcher;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.app.status.ImeStatusChecker;
import com.cyralin.wubiime.ime.ImeSessionManager;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.pref.ImeModePreference;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.cyralin.wubiime.ime.state.ImeStateManager;
import com.cyralin.wubiime.ime.view.CustomDialog;

/**
 * 设置首页。
 */
public class SettingActivity extends BaseItemListActivity {

    // 恢复默认设置时使用的默认值。
    public static int     predictMode             = 0;
    /**
     * These fields are public, static and not final, and applySettings reads them only when it
     * runs, so a write to any of them changes what a later reset applies for every instance of the
     * activity.
     */
    public static boolean spaceSelectPredict      = false;
    public static boolean complexNight            = false;
    public static boolean complexFont             = false;
    public static boolean gbkAncient              = true;
    public static boolean punctuation             = true;
    public static boolean wubiAuword              = true;
    public static boolean wubiPinyinMix           = true;
    public static boolean onlyFourYards           = true;
    public static boolean theFiveYards            = true;
    public static boolean fourYardsCancel         = true;
    public static boolean stepTips                = true;

    public static boolean wubiPinyinPrompt        = false;

    /**
     * Of the cloud-input defaults, only 3G/4G is on. applySettings sends all three to the engine,
     * whose setters also store them.
     */
    public static boolean cloudInputAll           = false;
    public static boolean cloudInputWifi          = false;
    public static boolean cloudInput3G4G          = true;
    public static boolean keyPromptEnabled        = true;
    public static boolean keyVibrateSwitch        = false;
    /**
     * Same value that getKeyVibrateTime returns when the key is missing or the context is null.
     */
    public static int     keyVibrateTime          = 40;
    public static boolean keySoundSwitch          = true;
    /**
     * Same value that getKeySoundVolume returns when the key is missing or the context is null.
     */
    public static int     keySoundVolume          = 20;
    /**
     * Kept as a string, like its preference. setKeyPrompt drops an empty value, so an empty string
     * could not be stored through it.
     */
    public static String  keyPrompt               = "2";
    /**
     * The keyboard-mode defaults are strings matching the getter fallbacks: "9" for vertical and
     * "26" for horizontal. Nothing in this class parses them.
     */
    public static String  pinyinVerticalSkbMode   = "9";
    public static String  pinyinHorizontalSkbMode = "26";
    public static String  englishVerticalSkbMode  = "9";
    public static String  englishHorizontalSkbMode = "26";

    public static boolean autoUpdateSwitch        = true;
    /**
     * Equal to 7. applySettings stores it as the string "7" because the auto-update cycle
     * preference is string-typed.
     */
    public static int     autoUpdateCycle         = 0x7;
    public static boolean userPlan                = true;
    /**
     * Passed to setInputMode by applySettings. With 0 that call turns Wubi-Pinyin mixing on.
     */
    public static int     inputMode               = 0;

    /**
     * Assigned in initServices and null before then. Every engine call in applySettings is guarded
     * by a null check on it.
     */
    private ImeSettings   imeEngine;
    private CustomDialog  progressDialog;

    private NetworkStateWatcher connectivityWatcher;
    /**
     * Replaced each time showResetDialog runs, so onDestroy cancels only the most recent dialog.
     */
    private Dialog        resetDialog;
    private UpdateChecker   versionUpdater;
    /**
     * Fetched lazily by refreshImeStatus on its first call and kept afterwards.
     */
    private ImeStatusChecker imeStatusChecker;
    private final int     listStyle;
    Handler uiHandler = new SettingMessageHandler(SettingActivity.this);

    /**
     * listStyle is final, so this constructor is the only place it can be set. It is fixed at 2
     * for every instance.
     */
    public SettingActivity() {
        listStyle = 2;
    }

    /**
     * 获取自动升级周期配置
     */
    public static int getAutoUpdateCycle(Context context) {
        // A null context yields 7, the same value used below as the string fallback for a missing
        // key.
        if (context == null) {
            return 0x7;
        }
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // The cycle is read with getString and parsed by StringUtils.toInt. With no stored value,
        // the fallback String.valueOf(0x7), which is "7", is parsed.
        return StringUtils.toInt(preference.getString(context.getString(R.string.preference_key_auto_update_cycle), String.valueOf(0x7)));
    }

    public static boolean getUserPlan(Context context) {
        if (context != null) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            // The user plan reads as true both for a missing key and for a null context.
            return preference.getBoolean(context.getString(R.string.preference_key_user_plan), true);
        }

        return true;
    }

    public static float getCandidateTextSize(Context context, float rawSize) {
        if (context != null) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            // rawSize is the caller's fallback. It is returned both for a null context and when no
            // size has ever been stored.
            return preference.getFloat(context.getString(R.string.preference_key_candidate_text_size), rawSize);
        }
        return rawSize;
    }

    /**
     * 获取预选栏候选模式配置
     */
    public static int getPredictMode(Context context) {

        if (context != null) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored as an int. Both a missing key and a null context give 0, matching the
            // predictMode default.
            return preference.getInt(context.getString(R.string.preference_key_predict_mode), 0);
        }

        return 0;
    }

    /**
     * Stores only. applySettings updates the engine itself before calling this.
     */
    public static void setPredictMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.preference_key_predict_mode), mode);
        // commit writes synchronously. Every SharedPreferences setter in this class uses it, so
        // the value is on disk when the call returns.
        editor.commit();
    }

    public static void setKeyPrompt(Context context, String mode) {
        // An empty mode returns early, so the stored prompt keeps its previous value.
        if (context == null || StringUtils.isEmpty(mode))
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_keyPrompt), mode);
        editor.commit();
    }

    /**
     * Stores only. applySettings calls imeEngine.setSpaceSelectPredict first.
     */
    public static void setSpaceSelectPredict(Context context, boolean isenable) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_space_select_predict), isenable);
        editor.commit();
    }

    /**
     * The size is not range-checked here. It goes to the engine and storage exactly as given.
     */
    public static void setCandidateTextSize(Context context, float size) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        // The engine is updated before the preference is committed. If getInstance returns null,
        // only the stored value changes.
        if (imeSettings != null) {
            imeSettings.setCandidateTextSize(size);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(context.getString(R.string.preference_key_candidate_text_size), size);
        editor.commit();
    }

    /**
     * 保存输入法模式
     * 
     * @param inputMode 0、1 分别开启、关闭五笔拼音混输
     */
    public static void setInputMode(Context context, int inputMode) {
        // Modes 0 and 1 both keep this value and differ only in the mix flag they write.
        int mode = 603979776;
        ImeSessionManager sessionManager = ImeSessionManager.getInstance();
        // Example: inputMode 1 writes mix=false and keeps 603979776. inputMode 2 leaves the mix
        // flag alone and switches to 637534208. Any other value, such as 3, selects 0.
        if (inputMode == 0) {
            SettingActivity.setWubiPinyinMix(context, true);
        } else if (inputMode == 1) {
            SettingActivity.setWubiPinyinMix(context, false);
        } else if (inputMode == 2) {
            mode = 637534208;
        } else {
            mode = 0;
        }
        // Without a session manager, the new flags are only saved below and are not applied to a
        // running session.
        if (sessionManager != null) {
            sessionManager.onFlagsChanged(mode);
        }
        // 保存输入法模式
        ImeModePreference imePref = ImeModePreference.getInstance(context);
        // The Chinese last mode and the general last mode receive the same value.
        imePref.setChineseLastImeMode(mode);
        imePref.setLastImeMode(mode);
    }

    /**
     * The mode string is stored as given. It is not checked against "9" or "26".
     */
    public static void setPinyinVerticalSkbMode(Context context, String mode) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setPinyinVerticalSkbMode(mode);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_pinyin_vertical_skb_mode), mode);
        editor.commit();
    }

    public static void setComplexNight(Context context, boolean isopen) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            // The engine method for this flag is setNightMode. applySettings therefore has no
            // engine call of its own here and relies on this helper.
            imeSettings.setNightMode(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_complex_night), isopen);
        editor.commit();
    }

    /**
     * 获取预测选择。
     */
    public static boolean getSpaceSelectPredict(Context context) {

        if (context != null) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            return preference.getBoolean(context.getString(R.string.preference_key_space_select_predict), false);
        }

        return false;
    }

    /**
     * The time is passed through unchecked. No range is enforced before it reaches the engine or
     * storage.
     */
    public static void setKeyVibrateTime(Context context, int keyVibrateTime) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setKeyVibrateTime(keyVibrateTime);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.preference_key_keyvibrate_time), keyVibrateTime);
        editor.commit();
    }

    public static void setPinyinHorizontalSkbMode(Context context, String mode) {
        if (context == null) {
            return;
        }
        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setPinyinHorizontalSkbMode(mode);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_pinyin_horizontal_skb_mode), mode);
        editor.commit();
    }

    /**
     * Also called from setInputMode for modes 0 and 1, so either path updates both the engine and
     * the stored flag.
     */
    public static void setWubiPinyinMix(Context context, boolean isopen) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setWubiPinyinMix(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_wubipinyinmix), isopen);
        editor.commit();
    }

    public static boolean getComplexNight(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_complex_night), false) : false;
    }

    /**
     * The volume is passed through unchecked. Its getter falls back to 20.
     */
    public static void setKeySoundVolume(Context context, int keySoundVolume) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setKeySoundVolume(keySoundVolume);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.preference_key_keysound_volume), keySoundVolume);
        editor.commit();
    }

    public static void setEnglishVerticalSkbMode(Context context, String mode) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setEnglishVerticalSkbMode(mode);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_english_vertical_skb_mode), mode);
        editor.commit();
    }

    /**
     * Stores only. applySettings updates the engine before calling it.
     */
    public static void setOnlyFourYards(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_only_four_yards), isopen);
        editor.commit();
    }

    public static boolean getWubiPinyinMix(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_wubipinyinmix), true) : false;
    }

    public static void setEnglishHorizontalSkbMode(Context context, String mode) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setEnglishHorizontalSkbMode(mode);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_english_horizontal_skb_mode), mode);
        editor.commit();
    }

    /**
     * Stores only. applySettings calls imeEngine.setTheFiveYards first.
     */
    public static void setTheFiveYards(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_the_five_yards), isopen);
        editor.commit();
    }

    public static boolean getOnlyFourYards(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_only_four_yards), true) : false;
    }

    private void initServices() {
        // imeEngine stays null until this line, so applySettings skips every guarded engine call
        // if it runs earlier.
        imeEngine = ImeSettings.getInstance(context);
        versionUpdater = new UpdateChecker(context, "http://ime-update.example/Version/versionUpdate");
        // Silent mode is set before check so the launch-time check runs with it. The check starts
        // only when the auto-update switch is on, and a missing key counts as on.
        versionUpdater.setSilent(true);
        if (getAutoUpdateSwitch(context)) {
            versionUpdater.check();
        }
    }

    /**
     * Takes a string because the preference is string-typed. getAutoUpdateCycle parses it back to
     * an int.
     */
    public static void setAutoUpdateCycle(Context context, String autoUpdateCycle) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_auto_update_cycle), autoUpdateCycle);
        editor.commit();
    }

    /**
     * Stores only, under the key spelled preference_key_the_fouryards_canlce, which
     * getFourYardsCancel also reads.
     */
    public static void setFourYardsCancel(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_the_fouryards_canlce), isopen);
        editor.commit();
    }

    public static boolean getTheFiveYards(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_the_five_yards), true) : false;
    }

    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.reset_set_title));
        builder.setMessage(context.getString(R.string.reset_set_whether));
        // The confirm and cancel buttons are handled by SettingConfirmListener and
        // DialogDismissListener, each given this activity.
        builder.setPositiveButton(context.getString(R.string.confirm), new SettingConfirmListener(this));
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogDismissListener(this));
        // Each call builds a new dialog and overwrites resetDialog.
        resetDialog = builder.create();
        resetDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        resetDialog.show();
    }

    public static void setWubiPinyinPrompt(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setWubiPinyinPrompt(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_wubi_pinyin_prompt), isopen);
        editor.commit();
    }

    public static boolean getFourYardsCancel(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_the_fouryards_canlce), true) : false;
    }

    /**
     * Pushes most static defaults to the engine and to storage, then resets the state manager,
     * lexicon and skin. For most flags the guarded imeEngine setter runs first and the static
     * helper then stores the value. English dictionary use is switched on unconditionally through
     * SundriesPreference.
     */
    final void applySettings() {
        SundriesPreference sundriesPreference = SundriesPreference.getInstance(context);
        sundriesPreference.setEnglishIsUseDict(true);

        if (imeEngine != null) {
            imeEngine.setPredictMode(predictMode);
        }
        setPredictMode(context, predictMode);

        // setInputMode runs before the explicit setWubiPinyinMix below, so that later call decides
        // the final mix flag. For example, with inputMode 1 and wubiPinyinMix true, the stored
        // flag ends as true.
        setInputMode(context, inputMode);

        if (imeEngine != null) {
            imeEngine.setSpaceSelectPredict(spaceSelectPredict);
        }
        setSpaceSelectPredict(context, spaceSelectPredict);

        if (imeEngine != null) {
            imeEngine.setGbkAncient(gbkAncient);
        }
        // setGbkAncient contains its own engine call, so this engine setter runs once through
        // imeEngine and once inside the helper. The same holds for the other helpers that push to
        // ImeSettings.
        setGbkAncient(context, gbkAncient);

        if (imeEngine != null) {
            imeEngine.setPunctuation(punctuation);
        }
        // setPunctuation only stores, so the guarded call above is the only engine update for this
        // flag.
        setPunctuation(context, punctuation);

        if (imeEngine != null) {
            imeEngine.setWubiAutoWord(wubiAuword);
        }
        setWubiAuword(context, wubiAuword);

        if (imeEngine != null) {
            imeEngine.setWubiPinyinMix(wubiPinyinMix);
        }
        setWubiPinyinMix(context, wubiPinyinMix);

        if (imeEngine != null) {
            imeEngine.setOnlyFourYards(onlyFourYards);
        }
        setOnlyFourYards(context, onlyFourYards);

        if (imeEngine != null) {
            imeEngine.setTheFiveYards(theFiveYards);
        }
        setTheFiveYards(context, theFiveYards);

        if (imeEngine != null) {
            imeEngine.setFourYardsCancel(fourYardsCancel);
        }
        setFourYardsCancel(context, fourYardsCancel);

        if (imeEngine != null) {
            imeEngine.setWubiPinyinPrompt(wubiPinyinPrompt);
        }
        setWubiPinyinPrompt(context, wubiPinyinPrompt);

        if (imeEngine != null) {
            imeEngine.setStepTips(stepTips);
        }
        setStepTips(context, stepTips);

        setComplexNight(context, complexNight);

        if (imeEngine != null) {
            imeEngine.setComplexFont(complexFont);
        }
        setComplexFont(context, complexFont);

        // The next three setters also store their values.
        if (imeEngine != null) {
            imeEngine.setCloudInputAll(cloudInputAll);
        }

        if (imeEngine != null) {
            imeEngine.setCloudInputWifi(cloudInputWifi);
        }

        if (imeEngine != null) {
            imeEngine.setCloudInput(cloudInput3G4G);
        }

        if (imeEngine != null) {
            imeEngine.setKeyVibrateEnabled(keyVibrateSwitch);
        }
        // setKeyVibrateSwitch pushes to ImeSettings and stores. The same is true of the
        // vibrate-time, sound-switch and sound-volume helpers that follow.
        setKeyVibrateSwitch(context, keyVibrateSwitch);

        if (imeEngine != null) {
            imeEngine.setKeyVibrateTime(keyVibrateTime);
        }
        setKeyVibrateTime(context, keyVibrateTime);

        if (imeEngine != null) {
            imeEngine.setKeySoundEnabled(keySoundSwitch);
        }
        setKeySoundSwitch(context, keySoundSwitch);

        if (imeEngine != null) {
            imeEngine.setKeySoundVolume(keySoundVolume);
        }
        setKeySoundVolume(context, keySoundVolume);

        if (imeEngine != null) {
            imeEngine.setKeyPrompt(keyPrompt);
        }
        setKeyPrompt(context, keyPrompt);

        // 自动更新开关
        if (imeEngine != null) {
            imeEngine.setAutoUpdateEnabled(autoUpdateSwitch);
        }
        setAutoUpdateSwitch(context, autoUpdateSwitch);

        // 自动更新频率
        if (imeEngine != null) {
            imeEngine.setAutoUpdateCycle(autoUpdateCycle);
        }
        // autoUpdateCycle + "" turns 7 into "7" for the string-typed preference.
        setAutoUpdateCycle(context, autoUpdateCycle + "");

        if (imeEngine != null) {
            imeEngine.setUserPlan(userPlan);
        }
        setUserPlan(context, userPlan);

        // The candidate size comes from a dimension resource, not a static field.
        // setCandidateTextSize then pushes it to the engine and stores it.
        float defaultSize = DimenUtils.getDimension(context, R.dimen.scrollCandidate_textSize);
        setCandidateTextSize(context, defaultSize);

        // These resets run last, after every preference above has been written.
        ImeStateManager.getInstance(context).resetState();

        if (imeEngine != null) {
            imeEngine.resetLexicon();
        }

        if (imeEngine != null) {
            imeEngine.resetSkin();
        }
    }

    /**
     * Stores only. applySettings calls imeEngine.setStepTips first.
     */
    public static void setStepTips(Context context, boolean isopen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_isopen_stepTips), isopen);
        editor.commit();
    }

    public static boolean getWubiPinyinPrompt(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_wubi_pinyin_prompt), false) : false;
    }

    /**
     * The progress dialog is shown on the calling thread before SettingResetTask starts on its own
     * thread. dismissDialog cancels the dialog.
     */
    final void resetSettings() {
        showProgress(getString(R.string.reseting));
        Thread resetWorker = new Thread(new SettingResetTask(this));
        resetWorker.start();
    }

    public static void setComplexFont(Context context, boolean isopen) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setComplexFont(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_complex_font), isopen);
        editor.commit();
    }

    public static boolean getStepTips(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_isopen_stepTips), true) : false;
    }

    /**
     * Clearing the field makes a repeated call do nothing, for example when onDestroy runs after
     * the dialog was already closed.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void setGbkAncient(Context context, boolean isopen) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setGbkAncient(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_gbkancient), isopen);
        editor.commit();
    }

    public static boolean getComplexFont(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_complex_font), false) : false;
    }

    /**
     * Called at the end of loadItems and on every activity result, so the first item's unread mark
     * tracks needsSetup each time.
     */
    private void refreshImeStatus() {
        if (imeStatusChecker == null) {
            imeStatusChecker = ImeStatusChecker.getInstance(context);
        }

        // 标记第一项（输入设置）
        if (imeStatusChecker.needsSetup()) {
            adapter.setItemUnread(0, true);
        } else {
            adapter.setItemUnread(0, false);
        }
    }

    /**
     * Stores only. applySettings calls imeEngine.setPunctuation first.
     */
    public static void setPunctuation(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_punctuation), isopen);
        editor.commit();
    }

    public static boolean getGbkAncient(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_gbkancient), true) : false;
    }

    /**
     * Stores only. The engine side is imeEngine.setWubiAutoWord, called by applySettings.
     */
    public static void setWubiAuword(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_wubi_wubiauword), isopen);
        editor.commit();
    }

    public static boolean getPunctuation(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_punctuation), true) : false;
    }

    /**
     * Stores only. Unlike the engine's cloud setters, it pushes nothing to ImeSettings.
     */
    public static void setCloudInputAll(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_cloudInput_all), isopen);
        editor.commit();
    }

    public static boolean getWubiAuword(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_wubi_wubiauword), true) : false;
    }

    public static void setCloudInputWifi(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_cloudInput_wifi), isopen);
        editor.commit();
    }

    public static boolean getCloudInputAll(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_cloudInput_all), false) : true;
    }

    public static void setCloudInput3G4G(Context context, boolean isopen) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_cloudInput_3G4G), isopen);
        editor.commit();
    }

    /**
     * The getter falls back to true, while the reset default cloudInputWifi is false, so only a
     * key that was never written reads true.
     */
    public static boolean getCloudInputWifi(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_cloudInput_wifi), true) : true;
    }

    /**
     * Pushes the switch to ImeSettings through setKeyVibrateEnabled and then stores it.
     */
    public static void setKeyVibrateSwitch(Context context, boolean isopen) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setKeyVibrateEnabled(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_keyvibrate_switch), isopen);
        editor.commit();
    }

    public static boolean getCloudInput3G4G(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_cloudInput_3G4G), true) : true;
    }

    public static void setKeySoundSwitch(Context context, boolean isopen) {
        if (context == null) {
            return;
        }

        // set to engine.
        ImeSettings imeSettings = ImeSettings.getInstance(context);
        if (imeSettings != null) {
            imeSettings.setKeySoundEnabled(isopen);
        }

        // store.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_keysound_switch), isopen);
        editor.commit();
    }

    public static boolean getKeyVibrateSwitch(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_keyvibrate_switch), false) : false;
    }

    public static int getKeyVibrateTime(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getInt(
                context.getString(R.string.preference_key_keyvibrate_time), 40) : 40;
    }

    /**
     * Stores only. initServices reads the value back through getAutoUpdateSwitch on the next
     * launch.
     */
    public static void setAutoUpdateSwitch(Context context, boolean isopen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_auto_update_switch), isopen);
        editor.commit();
    }

    /**
     * Stores only. getUserPlan reads it back, falling back to true.
     */
    public static void setUserPlan(Context context, boolean isopen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.preference_key_user_plan), isopen);
        editor.commit();
    }

    public static boolean getKeySoundSwitch(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_keysound_switch), true) : true;
    }

    public static int getKeySoundVolume(Context context) {
        int defaultValue = 20;
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getInt(
                context.getString(R.string.preference_key_keysound_volume), defaultValue) : defaultValue;
    }

    /**
     * Stored as a string. "2" is returned both for a missing key and for a null context.
     */
    public static String getKeyPrompt(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.preference_key_keyPrompt), "2") : "2";
    }

    public static String getPinyinVerticalSkbMode(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.preference_key_pinyin_vertical_skb_mode), "9") : "9";
    }

    public static String getPinyinHorizontalSkbMode(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.preference_key_pinyin_horizontal_skb_mode), "26") : "26";
    }

    public static String getEnglishVerticalSkbMode(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.preference_key_english_vertical_skb_mode), "9") : "9";
    }

    public static String getEnglishHorizontalSkbMode(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.preference_key_english_horizontal_skb_mode), "26") : "26";
    }

    /**
     * initServices reads this to decide whether the launch-time update check runs.
     */
    public static boolean getAutoUpdateSwitch(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.preference_key_auto_update_switch), true) : true;
    }

    @Override
    protected void onItemClick(AdapterView parent, View view, BaseSettingItem item, int itemId, long id) {
        // The ids are the 0–6 passed to addLinkItem in loadItems, so renumber both
        // together. Any other id does nothing. Only item 0 is opened for a result, which
        // lets onActivityResult refresh its tip.
        switch (itemId) {
            case 0:
                // Opened with request code 0. onActivityResult does not check the code.
                openActivityForResult(ImeSettingActivity.class, 0);
                break;
            case 1:
                openActivity(ImeKeyboardSettingsActivity.class);
                break;
            case 2:
                openActivity(ImeLexiconSettingActivity.class);
                break;
            case 3:
                openActivity(ImeUpdateSettingActivity.class);
                break;
            case 4:
                openActivity(ImeHelpAdviceSettingActivity.class);
                break;
            case 5:
                // No reset starts here. It waits for the dialog's confirm button.
                showResetDialog();
                break;
            case 6:
                openActivity(AboutActivity.class);
                break;
        }
    }

    @Override
    protected void loadItems() {
        // ms_menu must hold at least seven entries, because indexes 0 to 6 are read directly.
        String[] menu = context.getResources().getStringArray(R.array.ms_menu);
        // Cleared first, so a repeated call rebuilds the list instead of appending to it.
        adapter.clearItems();
        adapter.addLinkItem(menu[0], context.getString(R.string.input_set_summary), null, "ic_comm_setting", 0, 1);
        // A divider follows every link except the last, giving thirteen rows: seven links and six
        // dividers.
        adapter.addDividerItem();

        adapter.addLinkItem(menu[1], context.getString(R.string.skb_set_summary), null, "ic_comm_keybroad", 1, 3);
        adapter.addDividerItem();

        adapter.addLinkItem(menu[2], context.getString(R.string.lexicon_summary), null, "ic_comm_lexicon", 2, 3);
        adapter.addDividerItem();

        adapter.addLinkItem(menu[3], context.getString(R.string.update_set_summary), null, "ic_comm_update", 3, 3);
        adapter.addDividerItem();

        adapter.addLinkItem(menu[4], context.getString(R.string.help_suggest_summary), null, "ic_comm_help", 4, 3);
        adapter.addDividerItem();

        adapter.addLinkItem(menu[5], context.getString(R.string.reset_set_summary), null, "ic_comm_reset", 5, 3);
        adapter.addDividerItem();

        adapter.addLinkItem(menu[6], context.getString(R.string.about_set_summary), null, "ic_comm_about", 6, 2);
        // Runs after the items exist, so the first item can be marked.
        refreshImeStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request and result code, not only the request 0 made by item 0.
        refreshImeStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(context.getString(R.string.app_name));
        // Runs before the watcher starts, so imeEngine and the updater exist first.
        initServices();
        connectivityWatcher = new NetworkStateWatcher(context);
        connectivityWatcher.setListener(networkListener);
        // networkListener is already set here, because field initializers run during construction,
        // before onCreate.
        connectivityWatcher.start();
    }

    @Override
    protected void onDestroy() {
        // Each resource below is released and its field set to null, so a field that is already
        // null is skipped.
        super.onDestroy();
        if (connectivityWatcher != null) {
            connectivityWatcher.stop();
            connectivityWatcher = null;
        }

        if (versionUpdater != null) {
            versionUpdater.release();
            versionUpdater = null;
        }

        if (resetDialog != null) {
            resetDialog.cancel();
            resetDialog = null;
        }

        // Also closes a progress dialog still open from a reset.
        dismissDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity explicitly, then still passes the key to the superclass and
        // returns its result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Built with this activity and handed to connectivityWatcher in onCreate.
     */
    private DialogCallback networkListener = new SettingDialogCallback(this);
}
