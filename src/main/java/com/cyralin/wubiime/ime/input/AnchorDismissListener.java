package com.cyralin.wubiime.ime.input;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Releases the candidate-bar button a popup was shown from once the popup closes.
 */
class AnchorDismissListener implements PopupWindow.OnDismissListener {

    AnchorDismissListener(BaseImeController controller, View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onDismiss() {
        anchor.setSelected(false);
    }

    final View anchor;
}
