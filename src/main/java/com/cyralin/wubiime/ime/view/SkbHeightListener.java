/*
 * Reacts to a keyboard height-ratio change by logging it and asking the owning SkbViewContainer to
 * lay out again; the ratio value itself is unused.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.framework.utils.LogUtils;
import com.cyralin.wubiime.ime.listener.HeightRatioCallback;

class SkbHeightListener implements HeightRatioCallback {
    final SkbViewContainer container;

    SkbHeightListener(SkbViewContainer owner) {
        container = owner;
    }

    @Override
    public void onRatioChanged(float ratio) {
        LogUtils.log("imelog", "SKB onChangeImeHeightRatio");
        container.requestLayout();
    }
}
