/*
 * Text watcher for ResetPasswordAccountActivity that hides the error before every edit of the
 * watched text, so the error clears as soon as the user types, deletes or pastes. The other two
 * callbacks do nothing.
 */
package com.cyralin.wubiime.app;

import android.text.Editable;
import android.text.TextWatcher;

class ResetPasswordTextWatcher implements TextWatcher {

    final ResetPasswordAccountActivity activity;

    ResetPasswordTextWatcher(ResetPasswordAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        activity.hideError();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
