/*
 * Receives login HTTP events and acts only on those whose tag matches loginRequester. On cancel or
 * failure the button text goes back to the login label, and on success the parsed JSON and its
 * status go to handleLoginResult.
 */
package com.cyralin.wubiime.app;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Login request callback.
class LoginHttpCallback implements HttpRequestListener {

    final LoginActivity activity;

    LoginHttpCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String tag, HttpResult hr) {}

    @Override
    public void onCancel(String tag, HttpResult hr) {
        if (HttpUtils.isSameRequest(activity.loginRequester, tag)) {
            activity.loginButton.setText(activity.context.getString(R.string.login));
        }
    }

    @Override
    public void onFailure(String tag, HttpResult hr) {
        if (HttpUtils.isSameRequest(activity.loginRequester, tag)) {
            activity.loginButton.setText(
                    activity.context.getString(R.string.login));
        }
    }

    @Override
    public void onSuccess(String tag, String result, HttpResult hr) {
        // An empty body returns early, so the button text is not reset in that case.
        if (StringUtils.isEmpty(result)) {
            return;
        }
        try {
            // Parsing happens before the tag check; a bad body is logged and, for the login
            // request, handled as a failure.
            JSONObject json = new JSONObject(result);
            // A body without a boolean status field throws here, so it takes the failure path too.
            // For example, a body holding only a msg field ends with the login label restored.
            boolean status = json.getBoolean("status");
            if (HttpUtils.isSameRequest(activity.loginRequester, tag)) {
                activity.handleLoginResult(json, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(tag, hr);
        }
    }

    @Override
    public void onProgress(String tag, long total, long current, HttpResult hr) {
    }
}
