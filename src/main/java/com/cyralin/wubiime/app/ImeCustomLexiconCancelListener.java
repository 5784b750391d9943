/*
 * Dialog button handler that cancels its dialog and leaves the custom lexicon untouched.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

// 取消
class ImeCustomLexiconCancelListener implements DialogInterface.OnClickListener {
	
	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconCancelListener(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}

}
