/*
 * Confirm handler for the reset dialog of SettingActivity.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

// Initial setting confirm click handler.
class SettingConfirmListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    SettingConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog first, then calls resetSettings, whichever button this listener is
        // attached to.
        dialog.dismiss();
        activity.resetSettings();
    }
}
