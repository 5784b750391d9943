/*
 * Creates the non-Chinese controllers with the same scheme as the Chinese factory: bits 24–27 of
 * the request choose the controller, 0x1000000 reuses the current mode, and each created
 * controller's mode is saved as the English last mode.
 */
package com.cyralin.wubiime.ime.factory;

import android.content.Context;

import com.cyralin.wubiime.ime.input.BaseImeController;
import com.cyralin.wubiime.ime.input.EnglishInputHandler;
import com.cyralin.wubiime.ime.input.InputController;

public class SecondaryImeModeFactory extends ImeModeFactory {

    public SecondaryImeModeFactory(Context context) {
        super(context);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        this.modePreference.setEnglishLastImeMode(mode);
    }

    @Override
    protected void initMode() {
        this.mode = this.modePreference.getEnglishLastImeMode();
        if (this.mode == 0) {
            // 0 means nothing was saved; 0x13000000 carries 0x3000000 in bits 24–27, so a first
            // 0x1000000 request ends in that case.
            this.mode = 0x13000000;
        }
    }

    @Override
    public BaseImeController createIme(int mode) {
        BaseImeController ime = null;
        int modeMask = 0xF000000 & mode;
        // 0x1000000 表示沿用上次的输入模式
        if (modeMask == 0x1000000) {
            modeMask = 0xF000000 & this.mode;
        }
        if (modeMask == 0x2000000 || modeMask == 0x3000000) {
            // With both singletons present, masks 0x2000000 and 0x3000000 both become 0x3000000,
            // so InputController is created only when settings or metrics is null.
            if (this.imeSettings != null && this.screenMetrics != null) {
                if (this.screenMetrics.isPortrait()) {
                    this.imeSettings.getEnglishVerticalSkbMode();
                } else {
                    this.imeSettings.getEnglishHorizontalSkbMode();
                }
                modeMask = 0x3000000;
            }
        }
        switch (modeMask) {
            case 0x2000000:
                ime = new InputController(this.context);
                setMode(0x12000000);
                break;
            case 0x3000000:
                ime = new EnglishInputHandler(this.context);
                setMode(0x13000000);
                break;
            // Other masks return null without touching the saved mode.
            default:
                break;
        }
        return ime;
    }
}
