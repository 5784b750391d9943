/*
 * Adapts the emoji view's selection callback to the controller. Each picked emoji string goes to
 * commitAndReset with null as the second argument.
 */
package com.cyralin.wubiime.ime.input;

import com.cyralin.wubiime.ime.view.EmojiSelectListener;

/**
 * Commits the emoji picked in the emoji popup.
 */
class EmojiListener implements EmojiSelectListener {

    EmojiListener(BaseImeController controller) {
        this.controller = controller;
    }

    @Override
    public void onEmojiSelected(String emoji) {
        controller.commitAndReset(emoji, null);
    }

    final BaseImeController controller;
}
