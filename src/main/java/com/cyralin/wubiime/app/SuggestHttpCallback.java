/*
 * Receives the results of the feedback request and acts only when the tag matches the activity's
 * suggestRequester. A failure re-enables the submit button and shows a message, and a success
 * shows a message and closes the page. Start, cancel and progress events are ignored.
 */
package com.cyralin.wubiime.app;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;

/**
 * Tells whether the feedback went: sent closes the page, a failure lets the user try again.
 */
class SuggestHttpCallback implements HttpRequestListener {

    final SuggestActivity activity;

    SuggestHttpCallback(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String tag, HttpResult hr) {}

    @Override
    public void onCancel(String tag, HttpResult hr) {}

    @Override
    public void onProgress(String tag, long total, long current, HttpResult hr) {}

    @Override
    public void onFailure(String tag, HttpResult hr) {
        // The receiver may pass on results of other requests, and the tag check skips them.
        if (HttpUtils.isSameRequest(activity.suggestRequester, tag)) {
            // Lets the user submit the same text again.
            activity.submitButton.setEnabled(true);
            activity.showMessage(activity.getString(R.string.suggest_failed));
        }
    }

    @Override
    public void onSuccess(String tag, String result, HttpResult hr) {
        if (HttpUtils.isSameRequest(activity.suggestRequester, tag)) {
            activity.showMessage(activity.getString(R.string.suggest_sent));
            activity.finish();
        }
    }
}
