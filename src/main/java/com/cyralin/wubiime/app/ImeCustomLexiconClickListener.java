/*
 * Handles the add-word dialog's buttons. Confirm validates the typed word and code, stores them as
 * a custom word, rebuilds the list and closes the dialog; cancel just closes it.
 */
package com.cyralin.wubiime.app;

import android.view.View;
import android.widget.Toast;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.StringUtils;

class ImeCustomLexiconClickListener implements View.OnClickListener {
	
	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconClickListener(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_customDialog_confirm:
			// 词条
			String word = activity.wordInput.getEditableText().toString();
			// 编码
			String code = activity.codeInput.getEditableText().toString();
			// Checks run in this order and stop at the first failure: empty word, empty code, then
			// an equals sign in the word or the code. A failure shows a toast and leaves the
			// dialog open.
			if (StringUtils.isEmpty(word)) {
				Toast.makeText(activity.context, activity.context.getString(R.string.self_phrase_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(activity.context, activity.context.getString(R.string.self_code_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// For example, the word "a=b" shows the equals-sign message naming "a=b", and nothing
			// is added.
			if (word.contains("=")) {
				String message = StringUtils.formatString(activity.context, R.string.self_include_equal_sign, word);
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				return;
			}
			if (code.contains("=")) {
				String message = StringUtils.formatString(activity.context, R.string.self_include_equal_sign, code);
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.lexicon.addCustomWord(word, code);
			// The list is rebuilt from the lexicon after the add, so the new word shows among the
			// stored entries.
			activity.adapter.clearItems();
			activity.loadItems();
			activity.refreshItems();
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			activity.inputDialog.cancel();
			break;
		case R.id.btn_customDialog_cancel:
			activity.inputDialog.cancel();
			break;
		}
	}

}
