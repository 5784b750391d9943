/*
 * On confirm, opens LoginActivity and finishes the registration screen, taking it off the back
 * stack.
 */
package com.cyralin.wubiime.app;

import com.cyralin.framework.widget.OnConfirmListener;

class RegisteredToLoginCallback implements OnConfirmListener {

	final RegisteredActivity activity;

	RegisteredToLoginCallback(RegisteredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.openActivity(LoginActivity.class);
		activity.finish();
	}
}
