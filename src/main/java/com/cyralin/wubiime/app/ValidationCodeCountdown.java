/*
 * One tick of the activation code countdown on RegisteredActivity.
 */
package com.cyralin.wubiime.app;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.StringUtils;

// Activation code obtain countdown.
class ValidationCodeCountdown implements Runnable {

	final RegisteredActivity activity;

	ValidationCodeCountdown(RegisteredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The count is decremented before it is tested. From 60, the button next shows 59, stays
		// disabled, and the activity's countdownTask is posted again after 1000 ms. When the count
		// reaches 0, the button is enabled with its default text and the count returns to 60.
		activity.countdown--;
		if (activity.countdown > 0) {
			String text = StringUtils.formatString(activity.context, R.string.to_obtain,
					activity.countdown + "");
			activity.updateCodeButton(false, text);
			activity.handler.postDelayed(activity.countdownTask, 1000);
		} else {
			activity.updateCodeButton(true,
					activity.context.getString(R.string.get_validation_code));
			activity.countdown = 60;
		}
	}
}
