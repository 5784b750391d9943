/*
 * Handles HTTP events for ResetPasswordActivity's single requester and ignores any other tag.
 * Start calls onRequestStart, and cancel, failure and success each dismiss the progress before
 * anything else.
 */
package com.cyralin.wubiime.app;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.utils.StringUtils;

import org.json.JSONObject;

// ResetPassword request callback.
class ResetPasswordHttpCallback implements HttpRequestListener {

    final ResetPasswordActivity activity;

    ResetPasswordHttpCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String tag, HttpResult hr) {
        // Only this requester's tag is handled.
        if (HttpUtils.isSameRequest(activity.requester, tag)) {
            activity.onRequestStart();
        }
    }

    @Override
    public void onCancel(String tag, HttpResult hr) {
        if (HttpUtils.isSameRequest(activity.requester, tag)) {
            activity.dismissProgress();
        }
    }

    @Override
    public void onFailure(String tag, HttpResult hr) {
        // Failure and an empty success body lead to the same resend prompt.
        if (HttpUtils.isSameRequest(activity.requester, tag)) {
            activity.dismissProgress();
            activity.showMessage(activity.context
                    .getString(R.string.resend));
        }
    }

    @Override
    public void onSuccess(String tag, String result, HttpResult hr) {
        if (HttpUtils.isSameRequest(activity.requester, tag)) {
            activity.dismissProgress();
            // An empty body returns after the prompt, so neither onResetSuccess nor onResetFailure
            // runs.
            if (StringUtils.isEmpty(result)) {
                activity.showMessage(activity.context
                        .getString(R.string.resend));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The status flag chooses the handler, and both handlers receive the full JSON;
                // for example, a body with status false goes to onResetFailure. Any exception
                // here, from parsing or from either handler, is only logged and the user sees no
                // message.
                boolean status = json.getBoolean("status");
                if (HttpUtils.isSameRequest(activity.requester, tag)) {
                    if (status) {
                        activity.onResetSuccess(json);
                    } else {
                        activity.onResetFailure(json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(String tag, long total, long current, HttpResult hr) {
    }
}
