/*
 * Handles a pick in the input-mode dialog: the tapped position selects a mode value that the
 * activity saves, and the same position selects the label shown in settings row 2.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

import com.cyralin.framework.utils.StringUtils;

/**
 * 对话框选项列表点击事件监听器
 */
class ImeSettingDialogClickListener implements DialogInterface.OnClickListener {

	final ImeSettingActivity activity;

	ImeSettingDialogClickListener(ImeSettingActivity createActivity) {
		activity = createActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes both inputModeValues and inputModeLabels, so the two arrays must match
		// entry for entry; each value must be a numeric string for StringUtils.toInt.
		activity.saveInputMode(StringUtils.toInt(activity.inputModeValues[which]));
		activity.adapter.setItemText(2, activity.menuTitles[2], activity.inputModeLabels[which], null);
		// The null check lets onClick run without a dialog, updating only the setting and the row.
		if (dialog!=null)
			dialog.cancel();
	}
}
