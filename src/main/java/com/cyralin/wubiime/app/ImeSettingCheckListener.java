package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

class ImeSettingCheckListener implements CheckBoxCallback {

	final ImeSettingActivity activity;

	ImeSettingCheckListener(ImeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int position, CheckBox box) {
		if (activity.imeConfig == null) {
			return;
		}
		// Positions 3 and 4 update both imeConfig and the stored setting. Other positions are
		// ignored, and nothing runs while imeConfig is null.
		switch (position) {
		case 3:
			activity.imeConfig.setSpaceSelectPredict(box.isChecked());
			SettingActivity.setSpaceSelectPredict(activity.context, box.isChecked());
			break;
		case 4:
			activity.imeConfig.setComplexFont(box.isChecked());
			SettingActivity.setComplexFont(activity.context, box.isChecked());
			break;
		}
	}
}
