/*
 * A night-mode observer that passes each new mode to the symbol popup's setNightViewVisible, so
 * its overlay follows later toggles of the setting.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;

/**
 * 夜间模式切换时显示或隐藏符号面板的遮罩
 */
class SymbolNightModeListener implements ImeVisibilityObserver {
    final SymbolPopupWindow popup;

    SymbolNightModeListener(SymbolPopupWindow p) {
        popup = p;
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        popup.setNightViewVisible(isNightMode);
    }
}
