package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImeUtils;

/**
 * 注册界面按钮的单击监听器。
 */
class RegisteredClickListener implements View.OnClickListener {

	final RegisteredActivity activity;

	RegisteredClickListener(RegisteredActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist_getActivation_code:
			activity.requestActivationCode();
			break;
		case R.id.btn_registered:
			submitRegistration();
			break;
		case R.id.image_picture_getActivation_code:
			activity.refreshCaptcha();
			break;
		// The agreement page opens without leaving registration.
		case R.id.tv_activityGuideSelectIme_treaty:
			activity.openActivity(TreatyActivity.class);
			break;
		}
	}

	/**
	 * Checks the form, then sends only when a network is available. Otherwise the no-network
	 * prompt is shown. A form that fails the check is not sent.
	 */
	private void submitRegistration() {
		if (!activity.checker.check(activity.formData)) {
			return;
		}
		boolean netConnected = ImeUtils.isNetworkAvailable(activity.context);
		if (netConnected) {
			activity.sendRegistration();
		} else {
			activity.showMessage(activity.context
					.getString(R.string.noNet_prompt));
		}
	}
}
