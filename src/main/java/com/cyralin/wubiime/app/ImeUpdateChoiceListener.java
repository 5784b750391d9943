/*
 * Applies the update cycle picked in a list dialog.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

/**
 * 此类完成了对自动更新周期选择的监听处理。
 */
class ImeUpdateChoiceListener implements DialogInterface.OnClickListener {

	final ImeUpdateSettingActivity activity;

	ImeUpdateChoiceListener(ImeUpdateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes cycleValues and cycleLabels in parallel: choosing entry 1 stores
		// cycleValues[1] and shows cycleLabels[1] as the text of row 2.
		SettingActivity.setAutoUpdateCycle(activity.context,
				activity.cycleValues[which]);
		activity.adapter.setItemText(2,
				activity.menuTitles[2],
				activity.cycleLabels[which], null);
		// A null dialog is tolerated; otherwise the dialog is cancelled after the choice is
		// stored.
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
