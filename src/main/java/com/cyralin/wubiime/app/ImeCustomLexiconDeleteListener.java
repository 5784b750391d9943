/*
 * Confirms deletion of the one custom word fixed at construction. It removes the word from the
 * lexicon, rebuilds the adapter's rows, notifies the list and closes the dialog.
 */
package com.cyralin.wubiime.app;

import android.content.DialogInterface;

class ImeCustomLexiconDeleteListener implements DialogInterface.OnClickListener {
	
	final ImeCustomLeixconActivity activity;
	private final String word;
	
	ImeCustomLexiconDeleteListener(ImeCustomLeixconActivity activity, String word){
		this.activity = activity;
		this.word = word;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		activity.lexicon.deleteCustomWord(word);
		activity.adapter.clearItems();
		activity.refreshItems();
		activity.adapter.notifyDataSetChanged();
		dialog.cancel();
	}

}
