/*
 * A base for the input method's popups. It wraps a PopupWindow with a transparent background and
 * builds the content by calling the subclass's createView from its constructor. It sizes the
 * window by measuring that content against a stored size and the MeasureSpec modes given at
 * construction. A pending delayed dismiss is cancelled by a new showAt or a direct dismiss. On
 * closing, the subclass's onDismiss runs before the listener set from outside. The back key closes
 * a showing popup on key down, and the matching key up is swallowed.
 */
package com.cyralin.wubiime.ime.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;

import com.cyralin.framework.utils.LogUtils;

/**
 * 输入法弹出窗口的基类：包装一个 PopupWindow，内容由子类的 createView 给出，
 * 位置是相对锚点左上角的偏移。
 */
public abstract class BasePopupWindow {

    public Context context;
    protected View contentView;
    protected PopupWindow popupWindow;
    private View anchorView;
    /** MeasureSpec 模式（EXACTLY、AT_MOST 或 UNSPECIFIED），与 setSize 的宽高一起用于测量 */
    private int widthMode, heightMode;
    /** -2 表示自适应内容 */
    private int width = -2, height = -2;
    private Handler handler = new Handler();
    private PopupWindow.OnDismissListener dismissListener;
    private boolean backKeyDown;

    /**
     * A single reusable task, so removeCallbacks can find and cancel a delayed dismiss by
     * identity.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public BasePopupWindow(Context context, View anchor, int widthMode, int heightMode) {
        this.context = context;
        this.anchorView = anchor;
        this.widthMode = widthMode;
        this.heightMode = heightMode;
        popupWindow = new PopupWindow(context);
        // Colour 0 is fully transparent, so only the content view draws.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopupWindow.this.onDismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // createView runs before the subclass constructor body and its field initialisers, so an
        // override must not rely on subclass fields; the overrides shown use only context, which
        // is assigned above.
        contentView = createView();
        popupWindow.setContentView(contentView);
    }

    /** 创建窗口内容 */
    protected abstract View createView();

    /** 显示前调用，子类据夜间模式调整界面 */
    protected void applyNightMode() {
    }

    /** 窗口关闭后调用 */
    protected void onDismiss() {
    }

    /** setSize 之后调用，子类据新尺寸调整 */
    public void onSizeChanged(int w, int h) {
    }

    public void log(String msg) {
        LogUtils.log(getClass().getSimpleName(), msg);
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        measure();
        // Subclasses are told after measuring, so they can already read the new getWidth and
        // getHeight.
        onSizeChanged(w, h);
    }

    private int makeSpec(int size, int mode) {
        // A negative size, such as the default -2, measures without a limit whatever the mode.
        if (size < 0) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    /** 按 setSize 的尺寸和构造时的模式测量内容，并把结果设为窗口尺寸 */
    public void measure() {
        View root = popupWindow.getContentView();
        root.measure(makeSpec(width, widthMode), makeSpec(height, heightMode));
        popupWindow.setWidth(getWidth());
        popupWindow.setHeight(getHeight());
    }

    public int getWidth() {
        // Exact mode with a set size returns that size; otherwise the measured width is returned.
        // For example, mode AT_MOST with width 300 and content measured at 180 gives 180.
        return widthMode == MeasureSpec.EXACTLY && width >= 0 ? width
                : popupWindow.getContentView().getMeasuredWidth();
    }

    public int getHeight() {
        return heightMode == MeasureSpec.EXACTLY && height >= 0 ? height
                : popupWindow.getContentView().getMeasuredHeight();
    }

    public Drawable getBackground() {
        return popupWindow.getBackground();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void setTouchable(boolean touchable) {
        popupWindow.setTouchable(touchable);
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    public void setTouchInterceptor(View.OnTouchListener listener) {
        popupWindow.setTouchInterceptor(listener);
    }

    /** 居中显示在锚点上 */
    public void show() {
        measure();
        // Centring: an anchor 1080 wide and a popup 600 wide give an x offset of 240; a popup
        // larger than the anchor gets a negative offset.
        int[] offsets = new int[] { (anchorView.getWidth() - getWidth()) / 2,
                (anchorView.getHeight() - getHeight()) / 2 };
        showAt(0L, offsets);
    }

    /**
     * 延时 delayMillis 后显示，offsets 为相对锚点左上角的 x、y 偏移
     */
    public void showAt(long delayMillis, final int[] offsets) {
        // Cancelling a pending delayed dismiss here means a show that follows dismiss(delay) keeps
        // an open popup open.
        handler.removeCallbacks(dismissTask);
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // Does nothing when the anchor is not attached to a window or the popup is already
                // showing; a showing popup is not moved here, which is what updatePosition is for.
                if (anchorView.getWindowToken() == null || popupWindow.isShowing()) {
                    return;
                }
                // Night mode is applied on every show, just before the window appears.
                applyNightMode();
                int[] loc = new int[2];
                anchorView.getLocationInWindow(loc);
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        loc[0] + offsets[0], loc[1] + offsets[1]);
            }
        };
        // A zero or negative delay shows at once, on the caller's thread.
        if (delayMillis > 0) {
            handler.postDelayed(showTask, delayMillis);
        } else {
            showTask.run();
        }
    }

    /** 移动已显示的窗口；宽高为 -1 时保持不变 */
    public void updatePosition(long delayMillis, final int[] offsets, final int w, final int h) {
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                anchorView.getLocationInWindow(loc);
                // The offsets are added to the anchor's location read when the task runs, and the
                // task does not check whether the popup is showing.
                popupWindow.update(loc[0] + offsets[0], loc[1] + offsets[1], w, h);
            }
        };
        if (delayMillis > 0) {
            handler.postDelayed(updateTask, delayMillis);
        } else {
            updateTask.run();
        }
    }

    public void dismiss() {
        // Cancels any pending delayed dismiss, then closes only a showing popup, so calling this
        // on a closed popup does nothing.
        handler.removeCallbacks(dismissTask);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** 延时 delayMillis 后关闭，0 为立即关闭 */
    public void dismiss(long delayMillis) {
        if (delayMillis > 0) {
            // A second dismiss(delay) replaces the first, so the latest delay is the one that
            // counts.
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, delayMillis);
        } else {
            dismiss();
        }
    }

    /** 显示时返回键关闭窗口 */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
            // Remembered so the matching key up is consumed as well and does not reach the next
            // back-key handler.
            backKeyDown = true;
            dismiss();
            return true;
        }
        return false;
    }

    /** 吃掉关闭窗口那次返回键的抬起 */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Only the key up that follows a consumed key down is swallowed; clearing the flag lets
        // later back keys pass through.
        if (backKeyDown && keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyDown = false;
            return true;
        }
        return false;
    }
}
