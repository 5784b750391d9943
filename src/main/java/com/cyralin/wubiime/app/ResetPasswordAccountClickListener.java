/*
 * Handles clicks on ResetPasswordAccountActivity views. Only the captcha image is matched, and a
 * click on it calls refreshCaptcha.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

class ResetPasswordAccountClickListener implements View.OnClickListener {

    final ResetPasswordAccountActivity activity;

    ResetPasswordAccountClickListener(ResetPasswordAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_picture_getActivation_code:
            activity.refreshCaptcha();
            break;
        }
    }
}
