/*
 * Handles SettingActivity completion messages. What 1, sent by SettingResetTask, and what 2 both
 * dismiss the progress, then show the reset or the clear success message; other values are
 * ignored.
 */
package com.cyralin.wubiime.app;

import android.os.Handler;
import android.os.Message;

import com.shurufa.jisu.R;

class SettingMessageHandler extends Handler {

	final SettingActivity activity;

	SettingMessageHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.dismissProgress();
			activity.showMessage(activity.getString(R.string.resetSuccess));
			break;
		case 2:
			activity.dismissProgress();
			activity.showMessage(activity.getString(R.string.clearSuccess));
			break;
		}
	}
}
