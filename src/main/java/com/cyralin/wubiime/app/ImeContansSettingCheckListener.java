/*
 * Stores the self-added-update flag in the lexicon store from a checkbox. Checking the box also
 * sends a broadcast action; unchecking it only stores false.
 */
package com.cyralin.wubiime.app;

import android.content.Intent;
import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

class ImeContansSettingCheckListener implements CheckBoxCallback {
	
	final ImeContansSettingActivity activity;
	
	ImeContansSettingCheckListener(ImeContansSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int id, CheckBox box) {
		if (box.isChecked()) {
			activity.lexiconStore.setSelfAddUpdate(true);
			// 发送广播
			Intent intent = new Intent("WNWB_BROADCAST_ACTION_USER_UER_IME");
			activity.context.sendBroadcast(intent);
		} else {
			activity.lexiconStore.setSelfAddUpdate(false);
		}
	}

}
