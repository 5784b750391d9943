/*
 * Forwards symbol popup callbacks to its controller. A delete event calls onPopupDismiss, and
 * selected text is committed through commitAndReset with no key, which also returns input to idle.
 */
package com.cyralin.wubiime.ime.input;

import com.cyralin.wubiime.ime.view.SymbolCallback;

class ControllerListener implements SymbolCallback {

    ControllerListener(BaseImeController ownerController) {
        controller = ownerController;
    }

    @Override
    public void onDelete() {
        controller.onPopupDismiss();
    }

    @Override
    public void onTextSelected(String text) {
        controller.commitAndReset(text, null);
    }

    final BaseImeController controller;
}
