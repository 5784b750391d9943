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
			activity.imeSettings.setPredictEnabled(box.isChecked());
			SettingActivity.setOnlyFourYards(activity.context, box.isChecked());
			break;
		case 1:
			activity.imeSettings.setFuzzyAn(box.isChecked());
			SettingActivity.setTheFiveYards(activity.context, box.isChecked());
			break;
		case 2:
			activity.imeSettings.setFuzzyFlag(box.isChecked());
			SettingActivity.setFourYardsCancel(activity.context, box.isChecked());
			break;
		case 3:
			activity.imeSettings.setPredict(box.isChecked());
			SettingActivity.setStepTips(activity.context, box.isChecked());
			break;
		case 4:
			activity.imeSettings.setFuzzyShSi(box.isChecked());
			SettingActivity.setWubiPinyinPrompt(activity.context, box.isChecked());
			break;
		case 5:
			activity.imeSettings.setFuzzyFn(box.isChecked());
			SettingActivity.setGbkAncient(activity.context, box.isChecked());
			break;
		case 6:
			activity.imeSettings.setFuzzyZhCh(box.isChecked());
			break;
		case 7:
			activity.imeSettings.setFuzzyNg(box.isChecked());
			break;
		}
	}

}
