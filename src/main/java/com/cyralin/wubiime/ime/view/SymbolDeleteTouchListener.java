/*
 * A touch handler for the symbol panel's delete key. On every action, indexed or not, it calls the
 * popup's symbolCallback.onDelete. It does nothing while no callback is set.
 */
package com.cyralin.wubiime.ime.view;

import android.view.View;

import com.cyralin.framework.widget.ViewActionListener;

/**
 * 符号面板的退格键：按下时经回调 onDelete 走输入控制器的删除，按住连续删除
 */
class SymbolDeleteTouchListener extends ViewActionListener {
    final SymbolPopupWindow popup;

    SymbolDeleteTouchListener(SymbolPopupWindow p) {
        popup = p;
    }

    @Override
    protected void onAction(View view) {
        if (popup.symbolCallback != null) {
            popup.symbolCallback.onDelete();
        }
    }

    @Override
    protected void onIndexedAction(View view, int index) {
        onAction(view);
    }
}
