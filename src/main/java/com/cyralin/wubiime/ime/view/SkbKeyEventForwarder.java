package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.widget.softkeyboardview.SkbTouchListener;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

/**
 * Reads container.keyListener on every event, so a replaced listener takes effect at once; with
 * none set the event is dropped.
 */
class SkbKeyEventForwarder implements SkbTouchListener {
    final SkbViewContainer container;

    SkbKeyEventForwarder(SkbViewContainer owner) {
        container = owner;
    }
    @Override
    public void onKeyPressed(SoftKey softKey) {
        if (container.keyListener != null) {
            container.keyListener.onKeyTopLabel(softKey);
        }
    }

    @Override
    public void onKeyPressedWithIndex(SoftKey softKey, int x) {
        if (container.keyListener != null) {
            container.keyListener.onKeyPress(softKey, x);
        }
    }

    @Override
    public void onKeyReleased(SoftKey softKey) {
        if (container.keyListener != null) {
            container.keyListener.onKeySwipeUp(softKey);
        }
    }
}
