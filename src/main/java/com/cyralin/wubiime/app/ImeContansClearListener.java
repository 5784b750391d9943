/*
 * Dialog click listener that calls clearContacts on the contacts settings activity. It does so for
 * whichever button it is attached to.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

// 确认清空通讯录词库
class ImeContansClearListener implements DialogInterface.OnClickListener {

	final ImeContansSettingActivity activity;

	ImeContansClearListener(ImeContansSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		activity.clearContacts();
	}

}
