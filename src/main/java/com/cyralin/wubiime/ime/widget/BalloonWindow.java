/*
 * A key-press balloon built on a PopupWindow whose content view draws either a text or an icon.
 * setContent stores the content in the view and resizes the window immediately. showDelayed,
 * updateDelayed and dismissDelayed post to a main-looper handler, and each first cancels
 * everything that handler still has pending, so only the latest request runs. Their coordinates
 * are offsets added to the parent's location in its window, read when the task runs.
 */
package com.cyralin.wubiime.ime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;

/**
 * The balloon above a pressed key, showing a text or an icon. setContent sizes the window at once;
 * show, update and dismiss run after the given delay. Positions are relative to the parent view.
 */
public class BalloonWindow extends PopupWindow {
    private View parent;
    private BalloonView balloonView;
    private int measureMode;
    /**
     * Bound to the main looper, so the posted show, update and dismiss tasks run on the UI thread
     * whichever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A reused buffer for getLocationInWindow, filled only inside the posted tasks.
     */
    private int[] location = new int[2];

    /**
     * @param measureMode MeasureSpec mode for the content against the larger key width
     */
    public BalloonWindow(Context context, View parent, int measureMode) {
        super(context);
        this.parent = parent;
        this.measureMode = measureMode;
        balloonView = new BalloonView(context);
        setContentView(balloonView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The balloon does not take touches, so they reach the keyboard beneath. With clipping
        // off, the balloon may be placed past the screen edges.
        setTouchable(false);
        setClippingEnabled(false);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundDrawable(parent.getResources().getDrawable(resId));
    }

    public void setBalloonBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void setContent(Drawable icon, int keyWidthSmall, int keyWidthLarge) {
        balloonView.icon = icon;
        // Clearing the text makes the icon the only content BalloonView measures and draws; the
        // text overload clears the icon in the same way.
        balloonView.text = null;
        resize(keyWidthSmall, keyWidthLarge);
    }

    public void setContent(String text, float textSize, boolean monospace, int color, int keyWidthSmall, int keyWidthLarge) {
        balloonView.icon = null;
        balloonView.text = text;
        balloonView.paint.setTextSize(textSize);
        balloonView.paint.setTypeface(monospace ? Typeface.MONOSPACE : Typeface.DEFAULT);
        balloonView.paint.setColor(color);
        resize(keyWidthSmall, keyWidthLarge);
    }

    /** Width between the two key widths, height of the content plus padding. */
    private void resize(int keyWidthSmall, int keyWidthLarge) {
        balloonView.invalidate();
        // Measures against the larger key width in the chosen mode, with unbounded height. For
        // example, with AT_MOST and a large width of 120, text 60 wide plus 16 of padding measures
        // 76.
        balloonView.measure(MeasureSpec.makeMeasureSpec(keyWidthLarge, measureMode),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Never narrower or shorter than the small key width: with a small width of 80, a balloon
        // measured at 76 becomes 80 in both directions.
        int width = Math.max(balloonView.getMeasuredWidth(), keyWidthSmall);
        int height = Math.max(balloonView.getMeasuredHeight(), keyWidthSmall);
        setWidth(width);
        setHeight(height);
    }

    public void showDelayed(long delay, final int[] xy) {
        // The offsets are copied now, so later changes to the caller's array do not move the
        // balloon.
        final int x = xy[0];
        final int y = xy[1];
        // Cancels any pending show, update or dismiss, so a fast run of key presses acts only on
        // the latest request.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // the keyboard may have left the window meanwhile
                if (parent.getWindowToken() == null) {
                    return;
                }
                // The location is read when the task runs, so the balloon follows the parent if it
                // moved during the delay.
                parent.getLocationInWindow(location);
                showAtLocation(parent, Gravity.LEFT | Gravity.TOP, location[0] + x, location[1] + y);
            }
        }, delay);
    }

    public void updateDelayed(long delay, final int[] xy, final int width, final int height) {
        final int x = xy[0];
        final int y = xy[1];
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This call also cancels a pending show, so the update only applies to a balloon
                // that is already on screen.
                if (isShowing()) {
                    parent.getLocationInWindow(location);
                    update(location[0] + x, location[1] + y, width, height);
                }
            }
        }, delay);
    }

    public void dismissDelayed(long delay) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a balloon that was never shown or has already closed.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, delay);
    }

    /** Draws the icon or the text centred. */
    private static class BalloonView extends View {
        /**
         * Pixels added on each side of the content before the size is resolved against the spec.
         */
        private static final int PADDING = 8;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String text;
        Drawable icon;

        BalloonView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = 0;
            int h = 0;
            // The icon takes precedence over the text; with neither set, the view asks for just
            // the padding, 16 by 16.
            if (icon != null) {
                w = icon.getIntrinsicWidth();
                h = icon.getIntrinsicHeight();
            } else if (text != null) {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                w = (int) paint.measureText(text);
                // The height is the font's ascent-to-descent span, independent of the characters,
                // so all texts at one size get the same height.
                h = fm.descent - fm.ascent;
            }
            setMeasuredDimension(resolveSize(w + 2 * PADDING, widthMeasureSpec),
                    resolveSize(h + 2 * PADDING, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (icon != null) {
                // Integer centring: a 24-wide icon in a 50-wide view starts at x 13.
                int l = (getWidth() - icon.getIntrinsicWidth()) / 2;
                int t = (getHeight() - icon.getIntrinsicHeight()) / 2;
                icon.setBounds(l, t, l + icon.getIntrinsicWidth(), t + icon.getIntrinsicHeight());
                icon.draw(canvas);
            } else if (text != null) {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                float x = (getWidth() - paint.measureText(text)) / 2;
                // The ascent is negative, so subtracting it moves the baseline below the top of
                // the centred box; for example, height 60, ascent -28 and descent 8 give
                // (60-36)/2+28 = 40.
                float y = (getHeight() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
                canvas.drawText(text, x, y, paint);
            }
        }
    }
}
