/*
 * An observer that the keyboard area registers with the settings. On each night-mode change it
 * sets the overlay's visibility, so the keyboard follows later toggles.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;

/**
 * 夜间模式切换时显示或隐藏键盘区的遮罩
 */
class SkbNightModeListener implements ImeVisibilityObserver {

    final SkbViewContainer container;

    SkbNightModeListener(SkbViewContainer owner) {
        container = owner;
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        container.setNightVisible(isNightMode); // 设置键盘的夜间遮罩
    }
}
