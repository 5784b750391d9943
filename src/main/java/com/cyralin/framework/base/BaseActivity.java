/*
 * Supplies shared behaviour for the app's pages. It adds a title bar above the content view, gives
 * shortcuts for starting pages and showing toasts, loads lists in the background and keeps one
 * reusable progress dialog. The title setters store their value and also apply it when the bar
 * already exists, so they work whether they are called before or after initTitleBar. loadItems
 * runs the loader on a new thread and changes the list and the adapter only on the main thread.
 */
package com.cyralin.framework.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shurufa.jisu.R;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's pages: the context field, a title bar of its own, opening pages, toasts and
 * a progress dialog.
 */
public class BaseActivity extends Activity {

    /**
     * The activity itself, usable from inner classes where a Context is needed.
     */
    public Context context = this;

    private View titleBar;
    private TextView titleView;
    private String titleText;
    private boolean titleBarVisible = true;
    private int titleBackground;
    private ProgressDialog progressDialog;

    /**
     * Puts the title bar (layout comm_title_bar) above the content; call it after setContentView.
     * Text, visibility and background set before are applied here.
     */
    protected void initTitleBar() {
        // Only the first call builds the bar; later calls go straight to reapplying the stored
        // text, visibility and background.
        if (titleBar == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            titleBar = getLayoutInflater().inflate(R.layout.comm_title_bar, page, false);
            titleView = (TextView) titleBar.findViewById(R.id.comm_title_text);
            page.addView(titleBar);
            // Moves every child of the content frame, in order, into the vertical layout below the
            // bar. Each child gets height 0 and weight 1, so together they take the space the bar
            // leaves.
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                page.addView(child, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            content.addView(page);
        }
        titleView.setText(titleText);
        titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        // 0 means no background was set, so the layout's own background stays.
        if (titleBackground != 0) {
            titleBar.setBackgroundResource(titleBackground);
        }
    }

    public void setTitleText(String text) {
        titleText = text;
        // Before initTitleBar the text is only stored; it is applied when the bar is built.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBackground(int resId) {
        titleBackground = resId;
        if (titleBar != null) {
            titleBar.setBackgroundResource(resId);
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Calls load off the main thread, then adds its list to items; a failure shows download_failed. */
    protected <T> void loadItems(final Callable<List<T>> load, final List<T> items, final BaseAdapter adapter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when load throws, so a thrown exception and a null result both end in
                // the download_failed toast.
                List<T> loaded = null;
                try {
                    loaded = load.call();
                } catch (Exception e) {
                }
                final List<T> list = loaded;
                // items and the adapter are changed only on the main thread, the thread that draws
                // the list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            showMessage(getString(R.string.download_failed));
                            return;
                        }
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public void showProgress(String message) {
        // One dialog is created lazily and reused; later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog has been shown yet or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void logDebug(String msg) {
        // Tags with the runtime class's simple name, so a subclass logs under its own name.
        Log.d(getClass().getSimpleName(), msg);
    }
}
