/*
 * Dispatches registration HTTP events by tag to either registerRequester or codeRequester; start,
 * cancel and progress events are ignored.
 */
package com.cyralin.wubiime.app;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面发送网络请求的回调
 */
class RegisteredHttpCallback implements HttpRequestListener {

	final RegisteredActivity activity;

	RegisteredHttpCallback(RegisteredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(String tag, HttpResult hr) {

	}

	@Override
	public void onCancel(String tag, HttpResult hr) {

	}

	@Override
	public void onFailure(String tag, HttpResult hr) {
		// Both requests show the same resend prompt on failure; a tag matching neither shows
		// nothing.
		if (HttpUtils.isSameRequest(activity.registerRequester, tag)) {
			activity.showMessage(activity.context
					.getString(R.string.resend));
		} else if (HttpUtils.isSameRequest(activity.codeRequester, tag)) {
			activity.showMessage(activity.context
					.getString(R.string.resend));
		}
	}

	@Override
	public void onSuccess(String tag, String result, HttpResult hr) {
		// An empty body is dropped without any message.
		if (StringUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing or non-boolean status throws JSONException, which is only logged, so a
			// malformed body produces no failure prompt.
			boolean status = json.getBoolean("status");
			if (HttpUtils.isSameRequest(activity.registerRequester, tag)) {
				activity.handleRegisterResult(json, status);
			} else if (HttpUtils.isSameRequest(activity.codeRequester, tag)) {
				activity.handleCodeResult(json, status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(String tag, long total, long current, HttpResult hr) {
	}
}
