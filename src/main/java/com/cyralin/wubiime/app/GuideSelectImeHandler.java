/*
 * Handles UI messages for GuideSelectIme on the thread of this handler's looper.
 */
package com.cyralin.wubiime.app;

import android.os.Handler;
import android.os.Message;

import com.shurufa.jisu.R;

// Wubi input method initiation UI handler.
class GuideSelectImeHandler extends Handler {

    final GuideSelectIme activity;

    GuideSelectImeHandler(GuideSelectIme activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 ends initialization: the progress is always dismissed, and arg1 equal to 1
        // also shows the init failure prompt. Any other what value is ignored.
        switch (msg.what) {
        case 1:
            activity.dismissProgress();
            if (msg.arg1 == 1) {
                activity.showMessage(activity
                        .getString(R.string.init_fail_prompt));
            }
            break;
        default:
            break;
        }
    }
}
