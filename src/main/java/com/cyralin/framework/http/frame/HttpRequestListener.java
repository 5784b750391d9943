package com.cyralin.framework.http.frame;

import com.cyralin.framework.http.entity.HttpResult;

/**
 * Receives the events of requests delivered by HttpResultBroadReceiver. The tag names the
 * requester (see HttpUtils.isSameRequest).
 */
public interface HttpRequestListener {

    void onStart(String tag, HttpResult hr);

    void onCancel(String tag, HttpResult hr);

    void onFailure(String tag, HttpResult hr);

    void onSuccess(String tag, String result, HttpResult hr);

    void onProgress(String tag, long total, long current, HttpResult hr);
}
