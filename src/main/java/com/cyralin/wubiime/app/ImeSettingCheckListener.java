package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

class ImeSettingCheckListener implements CheckBoxCallback {

	final ImeSettingActivity activity;

	ImeSettingCheckListener(ImeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int itemId, CheckBox box) {
		if (activity.imeConfig == null) {
			return;
		}
		// Items 3 and 4 update both imeConfig and the stored setting. Other items are
		// ignored, and nothing runs while imeConfig is null.
		switch (itemId) {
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
