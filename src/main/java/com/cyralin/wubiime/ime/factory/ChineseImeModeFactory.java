/*
 * Creates the Chinese input controllers: createIme reads only bits 24–27 of the requested mode,
 * builds the matching controller and records the resulting mode through setMode, which also
 * persists it as the Chinese last mode. A value of 0x1000000 in those bits is replaced by the same
 * bits of the current mode, so a request can reuse whichever kind was created last.
 */
package com.cyralin.wubiime.ime.factory;

import android.content.Context;
import android.content.Intent;

import com.cyralin.framework.utils.LogUtils;
import com.cyralin.wubiime.ime.input.BaseImeController;
import com.cyralin.wubiime.ime.input.HandwritingSession;
import com.cyralin.wubiime.ime.input.PinyinSession;
import com.cyralin.wubiime.ime.input.ShapeIme;
import com.cyralin.wubiime.ime.input.WubiInputController;

public class ChineseImeModeFactory extends ImeModeFactory {

    public ChineseImeModeFactory(Context context) {
        super(context);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        this.modePreference.setChineseLastImeMode(mode);
    }

    @Override
    protected void initMode() {
        this.mode = this.modePreference.getChineseLastImeMode();
        // 0 is the preference default when nothing was saved; 0x2000000 then serves as the mode
        // that a 0x1000000 request resolves to.
        if (this.mode == 0) {
            this.mode = 0x2000000;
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
        if (modeMask == 0x2000000
                || modeMask == 0x3000000) {
            // When both singletons exist, masks 0x2000000 and 0x3000000 are both changed to
            // 0x4000000 in either orientation, so the two PinyinSession cases are reached only
            // when settings or metrics is null.
            if (this.imeSettings != null && this.screenMetrics != null) {
                if (this.screenMetrics.isPortrait()) {
                    this.imeSettings.getPinyinVerticalSkbMode();
                } else {
                    this.imeSettings.getPinyinHorizontalSkbMode();
                }
                modeMask = 0x4000000;
            }
        }
        switch (modeMask) {
            case 0x2000000:
                ime = new PinyinSession(this.context);
                // Each case stores its own mask under the top nibble 0x2, e.g. 0x22000000 &
                // 0xF000000 = 0x2000000, so a later 0x1000000 request resolves back to this same
                // case.
                setMode(0x22000000);
                break;
            case 0x3000000:
                ime = new PinyinSession(this.context);
                setMode(0x23000000);
                break;
            case 0x4000000:
                ime = new WubiInputController(this.context);
                setMode(0x24000000);
                break;
            case 0x5000000:
                ime = new ShapeIme(this.context);
                setMode(0x25000000);
                break;
            case 0x6000000:
                LogUtils.log("ChineseLanguageIme", "MASK_IME_MODE_SHOUXIE");
                ime = new HandwritingSession(this.context);
                setMode(0x26000000);

                // Only the handwriting case notifies listeners, sending the broadcast
                // BROADCAST_ACTION_RECORD_IME with extra IME set to 0x6000000.
                Intent intent = new Intent("BROADCAST_ACTION_RECORD_IME");
                intent.putExtra("IME", 0x6000000);
                context.sendBroadcast(intent);
                break;
            // Any other mask, including 0, creates nothing: null is returned and the stored mode
            // stays unchanged.
            default:
                break;
        }
        return ime;
    }
}
