/*
 * Dialog callback for SettingActivity: the positive button finishes the activity, and the negative
 * button does nothing, leaving it open.
 */
package com.cyralin.wubiime.app;

import com.cyralin.framework.utils.DialogCallback;

/**
 * 此类实现了对提示对话框按钮单击时的处理。
 */
class SettingDialogCallback implements DialogCallback {

	final SettingActivity activity;

	SettingDialogCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive() {
		activity.finish();
	}

	@Override
	public void onNegative() {

	}
}
