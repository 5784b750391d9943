package com.cyralin.wubiime.ime.input;

import android.widget.PopupWindow;

 /**
  * Every dismissal of the popup is forwarded as updateCommaKey(true).
  */
 class PopupDismissListener implements PopupWindow.OnDismissListener {

     PopupDismissListener(HandwritingSession controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss()
    {
        controller.updateCommaKey(true);
    }

     final HandwritingSession controller;
}
