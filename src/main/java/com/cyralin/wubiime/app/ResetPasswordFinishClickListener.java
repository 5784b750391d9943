/*
 * Handles the finish button of ResetPasswordActivity.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImeUtils;

class ResetPasswordFinishClickListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    ResetPasswordFinishClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_reset_password_finish:
            // The network is checked at click time. With a connection, submitReset runs; without
            // one, the no-network prompt is shown and nothing is sent.
            boolean netConnected = ImeUtils.isNetworkAvailable(activity.context);
            if (netConnected) {
                activity.submitReset();
            } else {
                activity.showMessage(activity.context
                        .getString(R.string.noNet_prompt));
            }
            break;
        }
    }
}
