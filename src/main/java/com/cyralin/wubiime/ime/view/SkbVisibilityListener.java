package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;

/**
 * 软键盘可见性监听类
 */
class SkbVisibilityListener implements ImeVisibilityObserver {

    final SkbViewContainer container;

    SkbVisibilityListener(SkbViewContainer owner) {
        container = owner;
    }

    @Override
    public void onNightModeChanged(boolean visible) {
        // The flag is the night-mode state; the container shows or hides its night overlay.
        container.setSkbVisible(visible); // 设置键盘的夜间遮罩
    }
}
