package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;

/**
 * 夜间模式切换时显示或隐藏符号面板的遮罩
 */
class SymbolVisibilityObserver implements ImeVisibilityObserver {
    final SymbolPopupWindow popup;

    SymbolVisibilityObserver(SymbolPopupWindow p) {
        popup = p;
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        popup.setNightViewVisible(isNightMode);
    }
}
