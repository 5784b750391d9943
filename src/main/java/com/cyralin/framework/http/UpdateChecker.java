package com.cyralin.framework.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cyralin.framework.utils.AppUtils;
import com.shurufa.jisu.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the update address for a newer version of the app and tells the user.
 * <p>
 * check() sends a GET to the address; the server answers with a JSON object
 * {@code {"versionCode":2,"versionName":"1.1","url":"http://host/app.apk"}}. A versionCode above
 * the app's own version code is a newer version: a dialog offers it and its "download" button
 * opens url in the browser. Otherwise the app is up to date. A failed request, an HTTP status
 * other than 2xx or a body without versionCode is a failure.
 * <p>
 * Not silent (the default): a progress dialog shows while checking, and "up to date" and failure
 * are shown as toasts. Silent: only a newer version is shown.
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";
    private static final int TIMEOUT_MS = 15000;
    private static final int RESULT_FAILED = 0;
    private static final int RESULT_LATEST = 1;
    private static final int RESULT_NEWER = 2;

    private final Context context;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean silent;
    /** Raised by every check() and release(); a result of an older check is dropped. */
    private volatile int checkId;
    private ProgressDialog progressDialog;
    private AlertDialog updateDialog;

    public UpdateChecker(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Starts a check on a worker thread; the answer is shown on the main thread.
     */
    public void check() {
        final int id = ++checkId;
        if (!silent) {
            dismissProgress();
            progressDialog = ProgressDialog.show(context, null,
                    context.getString(R.string.update_checking), true, false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject version = fetch();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == checkId) {
                            showResult(version);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Drops any running check and closes what it shows.
     */
    public void release() {
        checkId++;
        dismissProgress();
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    private JSONObject fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            json.getInt("versionCode");
            return json;
        } catch (IOException e) {
            Log.e(TAG, "update check failed", e);
        } catch (JSONException e) {
            Log.e(TAG, "bad update answer", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void showResult(JSONObject version) {
        dismissProgress();
        int result = RESULT_FAILED;
        if (version != null) {
            result = version.optInt("versionCode") > AppUtils.getVersionCode(context)
                    ? RESULT_NEWER : RESULT_LATEST;
        }
        if (result == RESULT_NEWER) {
            final String downloadUrl = version.optString("url");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.update_new_version,
                    version.optString("versionName")));
            builder.setPositiveButton(R.string.update_download,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openDownload(downloadUrl);
                        }
                    });
            builder.setNegativeButton(R.string.update_later, null);
            updateDialog = builder.show();
        } else if (!silent) {
            Toast.makeText(context, result == RESULT_LATEST ? R.string.update_latest
                    : R.string.update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void openDownload(String downloadUrl) {
        if (downloadUrl == null || downloadUrl.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
