package com.cyralin.framework.widget;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a button that acts on press and repeats while held: onAction on the press,
 * then onIndexedAction(view, 1, 2, ...) every REPEAT_DELAY ms after FIRST_REPEAT_DELAY ms, until
 * the finger is lifted.
 */
public abstract class ViewActionListener implements View.OnTouchListener {

    private static final long FIRST_REPEAT_DELAY = 500;
    private static final long REPEAT_DELAY = 100;

    private final Handler handler = new Handler();
    private View heldView;
    private int repeatIndex;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            onIndexedAction(heldView, ++repeatIndex);
            handler.postDelayed(this, REPEAT_DELAY);
        }
    };

    protected abstract void onAction(View view);

    protected abstract void onIndexedAction(View view, int index);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                heldView = view;
                repeatIndex = 0;
                onAction(view);
                handler.postDelayed(repeater, FIRST_REPEAT_DELAY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                handler.removeCallbacks(repeater);
                break;
        }
        return true;
    }
}
