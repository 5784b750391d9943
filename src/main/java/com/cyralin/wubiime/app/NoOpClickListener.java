/*
 * Click listener for TmpActivity whose switch has no cases, so a click changes nothing.
 */
package com.cyralin.wubiime.app;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final TmpActivity activity;

    NoOpClickListener(TmpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
