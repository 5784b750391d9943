package com.cyralin.wubiime.app;

import android.widget.CheckBox;

import com.cyralin.wubiime.app.callback.CheckBoxCallback;

/**
 * Maps a checkbox item id to an advanced setting. Ids must match the activity's row order.
 */
class ImeDvancedSettingCheckListener implements CheckBoxCallback {
	
	final ImeDvancedSettingActivity activity;
	
	ImeDvancedSettingCheckListener(ImeDvancedSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onBoxChecked(int itemId, CheckBox box) {
		// Items 0 to 5 update both imeSettings and SettingActivity. Items 6 and 7 go
		// through imeSettings, whose setters also store them; others are ignored.
		switch (itemId) {
		case 0:
			activity.imeSettings.setOnlyFourYards(box.isChecked());
			SettingActivity.setOnlyFourYards(activity.context, box.isChecked());
			break;
		case 1:
			activity.imeSettings.setTheFiveYards(box.isChecked());
			SettingActivity.setTheFiveYards(activity.context, box.isChecked());
			break;
		case 2:
			activity.imeSettings.setFourYardsCancel(box.isChecked());
			SettingActivity.setFourYardsCancel(activity.context, box.isChecked());
			break;
		case 3:
			activity.imeSettings.setStepTips(box.isChecked());
			SettingActivity.setStepTips(activity.context, box.isChecked());
			break;
		case 4:
			activity.imeSettings.setWubiPinyinPrompt(box.isChecked());
			SettingActivity.setWubiPinyinPrompt(activity.context, box.isChecked());
			break;
		case 5:
			activity.imeSettings.setGbkAncient(box.isChecked());
			SettingActivity.setGbkAncient(activity.context, box.isChecked());
			break;
		case 6:
			activity.imeSettings.setPunctuation(box.isChecked());
			break;
		case 7:
			activity.imeSettings.setWubiAutoWord(box.isChecked());
			break;
		}
	}

}
