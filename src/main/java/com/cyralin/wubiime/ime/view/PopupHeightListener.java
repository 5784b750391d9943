/*
 * Receives PopupHeightCallback events for ImeHeightPopup: a dismiss request closes the popup, and
 * a new height becomes a ratio of the popup's baseHeight that is passed to its ratioCallback.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.widget.PopupHeightCallback;

class PopupHeightListener implements PopupHeightCallback {

    final ImeHeightPopup popup;

    PopupHeightListener(ImeHeightPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismissRequest() {
        popup.dismiss();
    }

    @Override
    public void onHeightChanged(int newHeight) {
        popup.log("onChangeHeight height = " + newHeight);
        // A baseHeight of -1 means there is no base yet, so nothing is reported; with a base of
        // 600, a new height of 720 gives 1.2.
        if (popup.baseHeight != -1) {
            float ratio = (float) newHeight / popup.baseHeight;
            popup.log("onChangeHeight imeHeightRatio = " + ratio);
            popup.ratioCallback.onRatioChanged(ratio);
        }
    }
}
