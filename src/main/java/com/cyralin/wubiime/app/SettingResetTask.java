/*
 * Runs applySettings, then sends message 1 to uiHandler so the result is shown on the handler's
 * thread.
 */
package com.cyralin.wubiime.app;

// Initial setting process task.
class SettingResetTask implements Runnable {

    final SettingActivity activity;

    SettingResetTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applySettings();
        activity.uiHandler.sendEmptyMessage(1);
    }
}
