/*
 * Fetches the cloud input key and blocks the caller until the fetch is done. load() creates a
 * CodeClient and a one-count latch, registers a receiver for HTTP results, and waits up to 15
 * seconds only if requestCodes returns true. onSuccess stores the first parsed code as the cloud
 * input key, and onFailure only releases the latch. Both handlers act only on results tagged for
 * the current client. load is synchronized, so concurrent callers run one after another, and the
 * receiver is unregistered in finally whether the wait ended, timed out or was interrupted.
 */
package com.cyralin.wubiime.ime.lexicon;

import android.content.Context;

import com.cyralin.framework.http.HttpUtils;
import com.cyralin.framework.http.entity.HttpResult;
import com.cyralin.framework.http.frame.HttpRequestListener;
import com.cyralin.framework.http.frame.HttpResultBroadReceiver;
import com.cyralin.wubiime.ime.cloud.CodeClient;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 云输入密钥：用 CodeClient 取回并保存。load() 等到结果再返回，所以不能在主线程调用
 */
public class CloudLexicon implements HttpRequestListener {

    private static CloudLexicon instance;

    private Context context;

    private CodeClient client;

    /**
     * Fresh for each load. Released once, by a success or a failure of the matching request.
     */
    private CountDownLatch done;

    private CloudLexicon(Context context) {
        this.context = context;
    }

    public static synchronized CloudLexicon getInstance(Context context) {
        if (instance == null) {
            instance = new CloudLexicon(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void load() {
        client = new CodeClient(context);
        done = new CountDownLatch(1);
        HttpResultBroadReceiver receiver = new HttpResultBroadReceiver(context, this);
        receiver.register();
        try {
            // When requestCodes returns false, load returns at once without waiting.
            if (client.requestCodes()) {
                // The result of await is ignored, so a timeout returns just as a finished request
                // does.
                done.await(15, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        } finally {
            receiver.unregister();
        }
    }

    @Override
    public void onSuccess(String tag, String body, HttpResult hr) {
        if (HttpUtils.isSameRequest(client, tag)) {
            String[] codes = client.parseCodeList(body);
            // A null or empty code list leaves the stored key unchanged, but the latch below is
            // still released.
            if (codes != null && codes.length > 0) {
                SundriesPreference.getInstance(context).setCloudInputEncryptKey(codes[0]);
            }
            done.countDown();
        }
    }

    @Override
    public void onFailure(String tag, HttpResult hr) {
        if (HttpUtils.isSameRequest(client, tag)) {
            done.countDown();
        }
    }

    @Override
    public void onStart(String tag, HttpResult hr) {
    }

    @Override
    public void onCancel(String tag, HttpResult hr) {
    }

    @Override
    public void onProgress(String tag, long total, long current, HttpResult hr) {
    }
}
