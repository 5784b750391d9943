/*
 * On any focus change, gained or lost, the tip view is made visible. The password field and the
 * activation code field also call updateTip.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

class RegisteredFocusListener implements View.OnFocusChangeListener {

    final RegisteredActivity activity;

    RegisteredFocusListener(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.tipView.setVisibility(View.VISIBLE);
        switch (v.getId()) {
        case R.id.et_regist_password:
        case R.id.ed_regist_activation_code:
            activity.updateTip();
            break;
        }
    }
}
