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
    public void onSkbVisibilityChanged(boolean visible) {
        // Passes the visibility flag through unchanged.
        container.setSkbVisible(visible); // 设置键盘的可见性
    }
}
