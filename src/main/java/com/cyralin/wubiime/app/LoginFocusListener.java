/*
 * Hides the login error text when either the account field or the password field gains focus;
 * losing focus and other views leave it unchanged.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

class LoginFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginFocusListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.et_login_account:
        case R.id.et_login_password:
            if (hasFocus) {
                activity.errorText.setVisibility(View.INVISIBLE);
            }
            break;
        }
    }
}
