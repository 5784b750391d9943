package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.StringUtils;

class ResetCountdownTask implements Runnable {
    
    final ResetPasswordAccountActivity activity;

    ResetCountdownTask(ResetPasswordAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Decrements before testing, so from 60 the text next shows 59. At zero the row hides,
        // resend is enabled and the count goes back to 60 for the next request.
        activity.countdown--;
        if (activity.countdown > 0) {
            String text = StringUtils.formatString(activity.context, R.string.to_obtain_email,
                    activity.countdown + "");
            activity.countdownText.setText(text);
            // Reposts itself one second later while the count stays above zero.
            activity.handler.postDelayed(activity.countdownTask, 1000);
        } else {
            activity.resendLayout.setVisibility(View.GONE);
            activity.enableResend();
            activity.countdown = 60;
        }
    }
}
