/*
 * Routes HTTP events of the reset-password account screen by tag. accountRequester drives the
 * progress display and the next step, while codeRequester only gets a prompt on failure.
 */
package com.cyralin.wubiime.app;

import com.shurufa.jisu.R;
import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.utils.StringUtils;

import org.json.JSONObject;

// ResetPasswordAccount request callback.
class ResetPasswordAccountHttpCallback implements HttpRequestListener {

	final ResetPasswordAccountActivity activity;

	ResetPasswordAccountHttpCallback(ResetPasswordAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(String tag, HttpResult hr) {
		// For the account request, onRequestStart runs at start. The code request has no start
		// handling.
		if (HttpUtils.isSameRequest(activity.accountRequester, tag)) {
			activity.onRequestStart();
		}
	}

	@Override
	public void onCancel(String tag, HttpResult hr) {
		if (HttpUtils.isSameRequest(activity.accountRequester, tag)) {
			activity.dismissProgress();
		}
	}

	@Override
	public void onFailure(String tag, HttpResult hr) {
		// Failure shows the resend prompt for either request, but progress is dismissed only for
		// the account request, the only one that ran onRequestStart.
		if (HttpUtils.isSameRequest(activity.codeRequester, tag)) {
			activity.showMessage(activity.context
					.getString(R.string.resend));
		} else if (HttpUtils.isSameRequest(activity.accountRequester, tag)) {
			activity.dismissProgress();
			activity.showMessage(activity.context
					.getString(R.string.resend));
		}
	}

	@Override
	public void onSuccess(String tag, String result, HttpResult hr) {
		// Success of any other tag, including codeRequester, is ignored. For the account request,
		// progress is dismissed first, and an empty body then shows the resend prompt.
		if (HttpUtils.isSameRequest(activity.accountRequester, tag)) {
			activity.dismissProgress();
			if (StringUtils.isEmpty(result)) {
				activity.showMessage(activity.context
						.getString(R.string.resend));
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// status true opens the verify page; false passes the whole JSON to
				// handleResetError. A parse error or a missing status is caught and only logged,
				// so no message appears.
				boolean status = json.getBoolean("status");
				if (HttpUtils.isSameRequest(activity.accountRequester, tag)) {
					if (status) {
						activity.openVerifyPage();
					} else {
						activity.handleResetError(json);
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
