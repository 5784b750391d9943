package com.cyralin.wubiime.ime.input;

/**
 * Posted work that only clears the controller's spells.
 */
class RefreshTask implements Runnable {
    final InputController controller;
    RefreshTask(InputController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.clearSpells();
    }
}
