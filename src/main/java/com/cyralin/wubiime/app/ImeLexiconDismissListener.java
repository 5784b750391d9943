/*
 * Dialog button handler that dismisses its dialog and changes nothing else.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

class ImeLexiconDismissListener implements DialogInterface.OnClickListener {
	
	final ImeLexiconSettingActivity activity;
	
	ImeLexiconDismissListener(ImeLexiconSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}

}
