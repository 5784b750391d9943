/*
 * Applies a choice from the predict-mode list and then closes the dialog. The chosen index gives
 * the int value set on imeConfig and the label shown in row 1.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

import com.cyralin.framework.utils.StringUtils;

class ImeSettingChoiceListener implements DialogInterface.OnClickListener {
	
	final ImeSettingActivity activity;
	
	ImeSettingChoiceListener(ImeSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// predictValues and predictLabels must be in the same order, because one index reads both.
		activity.imeConfig.setPredictMode(StringUtils.toInt(activity.predictValues[which]));
		
		activity.adapter.setItemText(1, activity.menuTitles[1], activity.predictLabels[which], null);
		if (dialog != null) {
			dialog.cancel();
		}
	}

}
