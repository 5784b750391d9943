/*
 * Handles the auto-update switch row. For item 1, the box's current checked state is saved through
 * SettingActivity and passed to imeConfig, so both stay equal; other items do nothing.
 */
package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

/**
 * 此类完成了对自动更新的开关的监听处理。
 */
class ImeUpdateCheckListener implements CheckBoxCallback {

	final ImeUpdateSettingActivity activity;

	ImeUpdateCheckListener(ImeUpdateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int itemId, CheckBox checkBox) {
		switch (itemId) {
		case 1:
			SettingActivity.setAutoUpdateSwitch(activity.context,
					checkBox.isChecked());
			activity.imeConfig.setAutoUpdateEnabled(checkBox.isChecked());
			break;
		}
	}
}
