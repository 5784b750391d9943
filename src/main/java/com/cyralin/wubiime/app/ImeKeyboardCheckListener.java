/*
 * Applies keyboard checkbox changes. Items 0 and 1 store the vibration and sound switches, and
 * item 2 selects a prompt value.
 */
package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

class ImeKeyboardCheckListener implements CheckBoxCallback {
	
	final ImeKeyboardSettingsActivity activity;
	
	ImeKeyboardCheckListener(ImeKeyboardSettingsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int itemId, CheckBox box) {
		// This guard also blocks items 0 and 1, which don't read imeConfig, so no switch is stored
		// while it is null.
		if (activity.imeConfig == null) {
			return;
		}
		// Turning on vibration or sound opens the popup. Item 2 maps checked to "2" and
		// unchecked to "3".
		switch (itemId) {
		case 0:
			SettingActivity.setKeyVibrateSwitch(activity.context, box.isChecked());
			if (box.isChecked()) {
				activity.showKeyTonePopup();
			}
			break;
		case 1:
			SettingActivity.setKeySoundSwitch(activity.context, box.isChecked());
			if (box.isChecked()) {
				activity.showKeyTonePopup();
			}
			break;
		case 2:
			if (box.isChecked()) {
				activity.selectPromptValue("2");
			} else {
				activity.selectPromptValue("3");
			}
			break;
		}
	}

}
