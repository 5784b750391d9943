/*
 * Answers cloud-word queries for the current input code, but only when the cloud input setting
 * allows the active network type. query creates a fresh CloudQueryClient, makes it the current one
 * and starts the request on a new thread. The response comes back through the receiver registered
 * in the constructor to onSuccess, which accepts it only when its tag matches the current client.
 * The response is parsed on another new thread, and the result is posted to the main looper. There
 * it reaches the callback only if the same client is still current, so a newer query or cancel
 * silently discards it.
 */
package com.cyralin.wubiime.ime.dict;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.cloud.CloudQueryClient;
import com.cyralin.wubiime.ime.listener.CloudSuggestionListener;

/**
 * 云词查询：在工作线程里运行 CloudQueryClient，把解析结果交回主线程的回调
 */
public class DictionaryManager implements HttpRequestListener {

    /**
     * Built on the first getInstance call and never cleared here, so its receiver stays registered
     * for as long as the instance lives.
     */
    private static DictionaryManager instance;

    private Context context;

    /**
     * Bound to the main looper, so onSuccess can hand parsed results to the callback on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private HttpResultBroadReceiver receiver;

    /**
     * Only one callback is held; each setCallback call replaces it. While it is null, finished
     * results are dropped.
     */
    private DictionaryCallback callback;

    /**
     * The client of the query still wanted; results of any other client are dropped.
     */
    private CloudQueryClient client;

    private DictionaryManager(Context context) {
        this.context = context;
        receiver = new HttpResultBroadReceiver(context, this);
        receiver.register();
    }

    public static synchronized DictionaryManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived singleton never holds the
            // context object its first caller passed in.
            instance = new DictionaryManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallback(DictionaryCallback callback) {
        this.callback = callback;
    }

    /**
     * Wraps the listener in a DictionaryCallback. Like the other overload, it replaces any earlier
     * callback instead of adding one.
     */
    public void setCallback(final CloudSuggestionListener listener) {
        setCallback(new DictionaryCallback() {
            @Override
            public void onResult(String[] result) {
                listener.onCloudResult(result);
            }
        });
    }

    public void query(final String code) {
        // Returns without starting a request when there is no network or the setting for the
        // current network type is off.
        if (!isCloudInputOn()) {
            return;
        }
        final CloudQueryClient queryClient = new CloudQueryClient(context);
        // Set on the calling thread before the request thread starts, so a response for this
        // request already finds it as the current client.
        client = queryClient;
        // The key may have to be fetched first, which blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryClient.requestCloudSearch(code);
            }
        }).start();
    }

    /** 云输入设置：cloudInputAll 为所有网络，cloudInputWifi 为 Wi-Fi，cloudInput 为移动网络 */
    private boolean isCloudInputOn() {
        if (!ImeUtils.isNetworkAvailable(context)) {
            return false;
        }
        ImeSettings settings = ImeSettings.getInstance(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any network type other than TYPE_MOBILE, Wi-Fi included, is checked against the Wi-Fi
        // setting.
        boolean mobile = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
        // Example: on a mobile network with cloudInputAll false and cloudInput true, the result is
        // true. On Wi-Fi with both cloudInputAll and cloudInputWifi false, it is false.
        return settings.isCloudInputAll() || (mobile ? settings.isCloudInput() : settings.isCloudInputWifi());
    }

    public void cancel() {
        // Stops neither the thread nor the request; it only makes the checks in onSuccess fail for
        // any response still to come.
        client = null;
    }

    @Override
    public void onSuccess(String tag, final String body, HttpResult hr) {
        // Read once into a local, so the tag check, the parse and the final comparison all use the
        // same client even if query or cancel replace the field meanwhile.
        final CloudQueryClient queryClient = client;
        // Responses of other requests also arrive through this receiver and end here.
        if (!HttpUtils.isSameRequest(queryClient, tag)) {
            return;
        }
        // Parsing may reload the key, so it runs off the main thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] result = queryClient.parseSearchResponse(body, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Second check on the main thread: a query or cancel made while parsing
                        // ran discards this result.
                        if (client == queryClient && callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Start, cancel, failure and progress events are ignored, so a failed query never reaches the
     * callback.
     */
    @Override
    public void onStart(String tag, HttpResult hr) {
    }

    @Override
    public void onCancel(String tag, HttpResult hr) {
    }

    @Override
    public void onFailure(String tag, HttpResult hr) {
    }

    @Override
    public void onProgress(String tag, long total, long current, HttpResult hr) {
    }
}
