package com.cyralin.wubiime.ime.view;

import android.view.View;
import android.view.inputmethod.InputConnection;

import com.cyralin.framework.widget.ViewActionListener;
import com.cyralin.wubiime.ime.ImeSessionManager;

/**
 * 符号面板的退格键：按下删除光标前一个字符，按住连续删除
 */
class SymbolDeleteTouchListener extends ViewActionListener {
    final SymbolPopupWindow popup;

    SymbolDeleteTouchListener(SymbolPopupWindow p) {
        popup = p;
    }

    private void deleteBackward() {
        InputConnection ic = ImeSessionManager.getInstance().getInputConnection();
        if (ic != null) {
            ic.deleteSurroundingText(1, 0);
        }
    }

    @Override
    protected void onAction(View view) {
        deleteBackward();
    }

    @Override
    protected void onIndexedAction(View view, int index) {
        deleteBackward();
    }
}
