/*
 * Turns each ACTION_HTTP_RESULT broadcast into one HttpRequestListener call, chosen by the event
 * extra. It passes the tag along so the listener can match the requester. It registers through
 * BaseBroadcastReceiver with a filter for that action.
 */
package com.cyralin.framework.http.frame;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyralin.framework.base.BaseBroadcastReceiver;
import com.cyralin.framework.http.BaseHttpRequest;
import com.cyralin.framework.http.entity.HttpResult;

/**
 * Hands the results that BaseHttpRequest broadcasts to one HttpRequestListener, with the tag of the
 * requester they belong to; the listener picks its own with HttpUtils.isSameRequest.
 */
public class HttpResultBroadReceiver extends BaseBroadcastReceiver {

    private final HttpRequestListener callback;

    public HttpResultBroadReceiver(Context context, HttpRequestListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(BaseHttpRequest.ACTION_HTTP_RESULT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores a null intent, a missing callback and any other action.
        if (intent == null || callback == null
                || !BaseHttpRequest.ACTION_HTTP_RESULT.equals(intent.getAction())) {
            return;
        }
        String tag = intent.getStringExtra(BaseHttpRequest.EXTRA_TAG);
        HttpResult result = (HttpResult) intent.getSerializableExtra(BaseHttpRequest.EXTRA_RESULT);
        // -1 when the extra is missing; it falls to default and calls nothing.
        switch (intent.getIntExtra(BaseHttpRequest.EXTRA_EVENT, -1)) {
            case BaseHttpRequest.EVENT_START:
                callback.onStart(tag, result);
                break;
            case BaseHttpRequest.EVENT_PROGRESS:
                // total is -1 when the server gave no length; both values default to 0 when
                // absent.
                callback.onProgress(tag, intent.getLongExtra(BaseHttpRequest.EXTRA_TOTAL, 0),
                        intent.getLongExtra(BaseHttpRequest.EXTRA_CURRENT, 0), result);
                break;
            case BaseHttpRequest.EVENT_SUCCESS:
                // The body string sent with SUCCESS, read from EXTRA_BODY.
                callback.onSuccess(tag, intent.getStringExtra(BaseHttpRequest.EXTRA_BODY), result);
                break;
            case BaseHttpRequest.EVENT_FAILURE:
                callback.onFailure(tag, result);
                break;
            default:
                break;
        }
    }
}
