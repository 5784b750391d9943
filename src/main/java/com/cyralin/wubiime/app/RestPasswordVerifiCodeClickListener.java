/*
 * Click listener of RestPasswordVerifiCodeActivity. Only the next button is matched; it calls
 * submitVerifyCode, with no network check here.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

class RestPasswordVerifiCodeClickListener implements View.OnClickListener {

	final RestPasswordVerifiCodeActivity activity;
	
	RestPasswordVerifiCodeClickListener(RestPasswordVerifiCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verification_code_next:
			activity.submitVerifyCode();
			break;
		}
	}
}
