package com.cyralin.wubiime.ime.widget.softkeyboardview;

/**
 * Shows the top label of the current key in the balloon.
 */
class TopLabelBalloonTask implements Runnable {
    private final SoftKeyboardView view;

    TopLabelBalloonTask(SoftKeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showKeyBalloon(true);
    }
}
