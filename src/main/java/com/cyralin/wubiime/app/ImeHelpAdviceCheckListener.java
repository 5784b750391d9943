package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

class ImeHelpAdviceCheckListener implements CheckBoxCallback {
	
	final ImeHelpAdviceSettingActivity activity;
	
	ImeHelpAdviceCheckListener(ImeHelpAdviceSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int itemId, CheckBox box) {
		// Only item 2, the user plan, is handled. Other boxes change nothing here.
		switch (itemId) {
		case 2:
			activity.imeSettings.setUserPlan(box.isChecked());
			SettingActivity.setUserPlan(activity.context, box.isChecked());
			break;
		}
	}

}
