/*
 * Bridges height-ratio changes to InputViewContainer: on any new ratio it only asks the container
 * to refresh its layout, without passing the value on.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.listener.HeightRatioCallback;

class InputViewHeightListener implements HeightRatioCallback {

    final InputViewContainer container;

    InputViewHeightListener(InputViewContainer cont) {
        container = cont;
    }

    @Override
    public void onRatioChanged(float ratio) {
        container.refreshLayout();
    }
}
