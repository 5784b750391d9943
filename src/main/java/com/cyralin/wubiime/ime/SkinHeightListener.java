/*
 * Forwards height-ratio changes to the held DrawableFactory, logging each one before calling
 * setHeightRatio.
 */
package com.cyralin.wubiime.ime;

import com.cyralin.wubiime.ime.listener.HeightRatioCallback;

class SkinHeightListener implements HeightRatioCallback {
	final DrawableFactory drawableFactory;

	SkinHeightListener(DrawableFactory drawableFactory) {
		this.drawableFactory = drawableFactory;
	}

	@Override
	public void onRatioChanged(float heightRatio) {
		drawableFactory.log("Skin onChangeImeHeightRatio");
		drawableFactory.setHeightRatio(heightRatio);

	}
}
