/*
 * Confirm button of the clear-lexicon dialog. It closes the dialog first, then asks the activity
 * to clear the lexicon.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

class ImeLexiconClearConfirmListener implements DialogInterface.OnClickListener {
	
	final ImeLexiconSettingActivity activity;
	
	ImeLexiconClearConfirmListener(ImeLexiconSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
		activity.clearLexicon();
	}

}
