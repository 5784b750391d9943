/*
 * Performs GET or POST requests on a new thread per call and reports them as broadcasts limited to
 * this app's package. A request broadcasts START first, then one PROGRESS per chunk read, then
 * SUCCESS with the body or FAILURE. FAILURE follows a non-2xx status or an I/O error. Each
 * broadcast carries a tag built by HttpUtils.getTag from this requester's identity, so listeners
 * can pick out their own requests.
 */
package com.cyralin.framework.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyralin.framework.http.entity.HttpResult;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A requester over HttpURLConnection. Each request runs on its own thread; its start, progress and
 * end are broadcast (ACTION_HTTP_RESULT) with this requester's tag, and HttpResultBroadReceiver hands
 * them to an HttpRequestListener. With a null context nothing is broadcast.
 */
public class BaseHttpRequest {

    public static final String ACTION_HTTP_RESULT = "com.cyralin.framework.http.ACTION_HTTP_RESULT";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_TOTAL = "total";
    public static final String EXTRA_CURRENT = "current";
    /**
     * Values of EXTRA_EVENT; the receiver maps each one to one listener method and ignores any
     * other value.
     */
    public static final int EVENT_START = 0;
    public static final int EVENT_PROGRESS = 1;
    public static final int EVENT_SUCCESS = 2;
    public static final int EVENT_FAILURE = 3;

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String TAG = "BaseHttpRequest";

    protected Context context;

    public BaseHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Starts the request on a worker thread and returns whether it was started (false for an empty
     * url).
     *
     * @param post   true: POST with the params form-encoded in the body; false: GET with the
     *               params appended to the query string
     * @param params may be null or empty
     */
    public boolean request(final String url, final boolean post, final NameValuePair... params) {
        if (url == null || url.length() == 0) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(url, post, params);
            }
        }, TAG).start();
        return true;
    }

    private void execute(String url, boolean post, NameValuePair[] params) {
        // Class name plus the identity hash in hex, so two requesters of the same class get
        // different tags.
        String tag = HttpUtils.getTag(this);
        // Sent before any network work, so listeners hear START even when FAILURE follows at once,
        // for example for a malformed url.
        send(tag, EVENT_START, new HttpResult(), null, 0, 0);
        HttpURLConnection connection = null;
        int code = 0;
        try {
            String query = encode(params);
            String address = url;
            if (!post && query.length() > 0) {
                address = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // The encoded query is the form body, written as UTF-8 bytes.
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Waits for the status; for GET this is where the request is sent.
            code = connection.getResponseCode();
            // The same object goes with every PROGRESS event and the SUCCESS event of this
            // request.
            HttpResult result = new HttpResult();
            if (code < 200 || code >= 300) {
                send(tag, EVENT_FAILURE, result, null, 0, 0);
                return;
            }
            // -1 when the server sends no Content-Length, so total in PROGRESS and SUCCESS events
            // can be -1.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
                // current is the byte count so far, e.g. 8192 then 16384 when reads fill the
                // buffer; a read can return fewer bytes than the buffer holds.
                send(tag, EVENT_PROGRESS, result, null, total, body.size());
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response names.
            send(tag, EVENT_SUCCESS, result, body.toString("UTF-8"), total, body.size());
        } catch (IOException e) {
            logException(e);
            send(tag, EVENT_FAILURE, new HttpResult(), null, 0, 0);
        } finally {
            // disconnect runs on every path, including the early return for a non-2xx status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds "name=value" pairs joined by '&', each side URL-encoded in UTF-8. A null pair is
     * skipped and a null value yields "name=". No params gives "", which adds nothing to a GET and
     * sends an empty POST body.
     */
    private static String encode(NameValuePair[] params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    query.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        return query.toString();
    }

    private void send(String tag, int event, HttpResult result, String body, long total,
                      long current) {
        // Without a context the request still runs, but nothing is broadcast.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_HTTP_RESULT);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_BODY, body);
        intent.putExtra(EXTRA_TOTAL, total);
        intent.putExtra(EXTRA_CURRENT, current);
        context.sendBroadcast(intent);
    }

    protected void logException(Exception e) {
        // String.valueOf turns a null message into the text "null".
        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()), e);
    }
}
