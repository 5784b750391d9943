package com.cyralin.wubiime.ime;

import com.cyralin.wubiime.ime.listener.HeightRatioCallback;

/**
 * Forwards height-ratio changes to the DrawableFactory it was built with.
 */
class SkinHeightListener implements HeightRatioCallback {
	final DrawableFactory mThis;

	SkinHeightListener(DrawableFactory thiz) {
		mThis = thiz;
	}

	@Override
	public void onRatioChanged(float heightRatio) {
		mThis.log("Skin onChangeImeHeightRatio");
		mThis.setHeightRatio(heightRatio);

	}
}
