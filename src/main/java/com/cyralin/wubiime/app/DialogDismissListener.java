/*
 * Dialog button listener whose only action is to dismiss the clicked dialog, whichever button was
 * pressed.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    DialogDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
