/*
 * Keeps the code input in step with the word input after each edit. It clears the code when the
 * word is empty, warns when the word has an equals sign, and otherwise fills in the code the
 * lexicon returns for the word.
 */
package com.cyralin.wubiime.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.StringUtils;

class ImeCustomLexiconTextWatcher implements TextWatcher{
	
	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconTextWatcher(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable text) {
		String word = activity.wordInput.getEditableText().toString();
		if (StringUtils.isEmpty(word)) {
			activity.codeInput.setText("");
		} else if (word.contains("=")) {
			String message = StringUtils.formatString(activity.context, R.string.self_include_equal_sign, word);
			Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
		} else {
			String code = activity.lexicon.getWbCodeByWord(word);
			activity.codeInput.setText(code);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
