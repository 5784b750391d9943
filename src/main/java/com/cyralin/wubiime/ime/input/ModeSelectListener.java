package com.cyralin.wubiime.ime.input;

import com.cyralin.wubiime.ime.view.InputModeSelectListener;

/**
 * Switches the controller to the mode picked in the input-mode popup.
 */
class ModeSelectListener implements InputModeSelectListener {

    ModeSelectListener(BaseImeController controller) {
        this.controller = controller;
    }

    @Override
    public void onModeSelected(int modeType) {
        controller.applyImeMode(modeType);
    }

    final BaseImeController controller;
}
