/*
 * Toggles the three cloud-input switches of CloudImeSeetingActivity by item position. It reads
 * each current value back through SettingActivity and writes the opposite through imeSettings; the
 * clicked CheckBox's own state is never read.
 */
package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

/**
 * 此类实现对各个开关的选择监听。
 */
class CloudImeSettingCheckListener implements CheckBoxCallback {

	final CloudImeSeetingActivity activity;

	CloudImeSettingCheckListener(CloudImeSeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int itemId, CheckBox checkBox) {
		// Clicks are ignored while imeSettings is null.
		if (activity.imeSettings != null) {
			switch (itemId) {
			case 0:
				// Items 0 and 1 flip the stored value: a stored true writes false, and a stored
				// false writes true.
				if (SettingActivity.getCloudInputWifi(activity.context)) {
					activity.imeSettings.setCloudInputWifi(false);
				} else {
					activity.imeSettings
							.setCloudInputWifi(true);
				}
				break;
			case 1:
				if (SettingActivity.getCloudInput3G4G(activity.context)) {
					activity.imeSettings.setCloudInput(false);
				} else {
					activity.imeSettings
							.setCloudInput(true);
				}
				break;
			case 2:
				// Turning the all switch off puts rows 0 and 1 back to their own stored values.
				// Turning it on shows both rows checked and writes true to all three settings.
				if (SettingActivity.getCloudInputAll(activity.context)) {
					activity.imeSettings.setCloudInputAll(false);
					activity.adapter.setCheckState(0,
							SettingActivity.getCloudInputWifi(activity.context), true);
					activity.adapter.setCheckState(1,
							SettingActivity.getCloudInput3G4G(activity.context), true);
				} else {
					activity.adapter.setCheckState(0,
							true, false);
					activity.adapter.setCheckState(1,
							true, false);
					activity.imeSettings.setCloudInput(true);
					activity.imeSettings.setCloudInputWifi(true);
					activity.imeSettings.setCloudInputAll(true);
				}
				break;
			}
		}
	}
}
