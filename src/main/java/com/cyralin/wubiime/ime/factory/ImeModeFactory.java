/*
 * Base for the mode factories: the constructor fetches the preference, settings and screen-metrics
 * singletons and then calls initMode, so each subclass has loaded its saved mode before createIme
 * runs. The mode field is what createIme resolves 0x1000000 requests against.
 */
package com.cyralin.wubiime.ime.factory;

import android.content.Context;

import com.cyralin.framework.base.LoggableBase;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.input.BaseImeController;
import com.cyralin.wubiime.ime.pref.ImeModePreference;

public abstract class ImeModeFactory extends LoggableBase {
    protected Context context;
    protected int mode;
    protected ImeModePreference modePreference;
    protected ImeSettings imeSettings;
    protected ImeScreenMetrics screenMetrics;

    public abstract void setMode(int mode);

    protected abstract void initMode();

    public abstract BaseImeController createIme(int mode);

    public ImeModeFactory(Context context) {
        this.context = context;
        this.modePreference = ImeModePreference.getInstance(context);
        this.imeSettings = ImeSettings.getInstance(context);
        this.screenMetrics = ImeScreenMetrics.getInstance(context);
        // Must stay after the field assignments because initMode reads modePreference;
        // ImeModePreference.getInstance returns null for a null context when no instance exists
        // yet, and initMode then throws NullPointerException.
        initMode();
    }

    // 最高4位为模式类别，判断是否为已知类别
    public static boolean isKnownModeFlag(int mode) {
        // Checks only the top four bits: 0x24000000 gives 0x20000000 and passes, while the Chinese
        // default 0x2000000 gives 0 and fails.
        int modePrefix = mode & 0xF0000000;
        return (modePrefix == 0x10000000)
                || (modePrefix == 0x20000000)
                || (modePrefix == 0x30000000);
    }
}
