/*
 * Routes LoginActivity button clicks by view id to login, password reset or registration.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            activity.onLoginClick();
            break;
        case R.id.btn_forget_password:
            activity.openActivity(ResetPasswordAccountActivity.class);
            break;
        // Only the register path also finishes the login screen, which takes it off the back stack
        // before registration opens.
        case R.id.btn_register_accunt:
            activity.openActivity(RegisteredActivity.class);
            activity.finish();
            break;
        }
    }
}
