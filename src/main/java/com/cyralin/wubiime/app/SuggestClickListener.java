/*
 * Handles SuggestActivity clicks. Only the submit button is matched, and it calls
 * submitSuggestion.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

/**
 * 此类实现了对按钮的单击监听。
 */
class SuggestClickListener implements View.OnClickListener {

	final SuggestActivity activity;

	SuggestClickListener(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_activitySuggest_submit:
			activity.submitSuggestion();
			break;
		}
	}
}
