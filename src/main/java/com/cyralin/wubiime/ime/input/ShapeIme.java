/*
 * Wubi controller that reports mode 0x25000000; only getInputMode is overridden.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;

/**
 * 形码输入（0x25000000）：用五笔的键盘和控制流程
 */
public class ShapeIme extends WubiInputController {

    public ShapeIme(Context context) {
        super(context);
    }

    @Override
    public int getInputMode() {
        return 0x25000000;
    }
}
