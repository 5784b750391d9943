package com.cyralin.wubiime.ime.input;

/**
 * Posted work that only hides the controller's key popup.
 */
class RefreshTask implements Runnable {
    final InputController controller;
    RefreshTask(InputController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hideKeyPopup();
    }
}
