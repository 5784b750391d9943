/*
 * Handles the next button of ResetPasswordAccountActivity.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImeUtils;

class ResetPasswordNextClickListener implements View.OnClickListener {

    final ResetPasswordAccountActivity activity;

    ResetPasswordNextClickListener(ResetPasswordAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_getVerification_code_next:
            // The network is checked when the button is clicked. If connected,
            // requestVerificationCode runs; if not, the no-network prompt appears and no request
            // is made.
            boolean netConnected = ImeUtils.isNetworkAvailable(activity.context);
            if (netConnected) {
                activity.requestVerificationCode();
            } else {
                activity.showMessage(activity.context
                        .getString(R.string.noNet_prompt));
            }
            break;
        }
    }
}
