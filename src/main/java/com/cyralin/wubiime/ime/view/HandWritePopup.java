/*
 * Shows a handwriting surface in a popup and passes raw touch events to its SignatureViewPop.
 * onTouchEvent records the down point, and checkMoved shows the window once the finger has moved
 * farther than filterWidth. A touch over a registered touch view is forwarded but does not show
 * the window by itself. A touch anywhere else shows the window at once, and with no touch views
 * registered every touch counts as elsewhere. Stroke width, colour, filter width and candidate
 * handler are all pushed into the signature view from here.
 */
package com.cyralin.wubiime.ime.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.input.HandwritingSession;
import com.cyralin.wubiime.ime.widget.BasePopupWindow;
import com.cyralin.wubiime.ime.widget.signature.SignatureViewPop;

import java.util.Iterator;
import java.util.Vector;

public class HandWritePopup extends BasePopupWindow {
    private SignatureViewPop signatureView;

    /**
     * Movement threshold used by checkMoved; setFilterWidth keeps it in step with the signature
     * view's copy. While it is still 0, any movement of one pixel or more shows the window.
     */
    private int filterWidth;

    /**
     * Point of the last ACTION_DOWN; checkMoved measures distance from here.
     */
    private float downX, downY;
    /**
     * Point of the latest event of any kind, used both for the move check and the inside test.
     */
    private float lastX, lastY;

    private HandwritingSession handWriteCallback;

    /**
     * Views whose visible area counts as inside for onTouchEvent; iterated as View, so only Views
     * may be added.
     */
    private Vector touchViews;

    /**
     * While false, onTouchEvent drops events unless checkEnabled turns this back on.
     */
    private boolean handWriteEnabled;

    private View anchorView;

    public HandWritePopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);

        initTouchViews();
        initSignatureView();
    }

    private void initTouchViews() {
        touchViews = new Vector();

        handWriteEnabled = true;
    }

    private void initSignatureView() {
        int screenWidth = ImeScreenMetrics.getInstance(context).getScreenWidth();
        // Relies on signatureView having been assigned by createView before this runs.
        if (screenWidth >= 1080) {
            signatureView.setPaintStronkWidth(12);
        } else {
            signatureView.setPaintStronkWidth(8);
        }
        signatureView.setPointsColor(context.getResources().getColor(R.color.candidate_text_color));
    }

    /**
     * Re-enables handwriting whenever the session reports it is not ready for input; if it is
     * ready, a disabled state stays disabled.
     */
    private boolean checkEnabled() {
        if (!handWriteCallback.isInputReady()) {
            setHandWriteEnabled(true);
        }
        return handWriteEnabled;
    }

    public void setFilterWidth(int size) {
        filterWidth = size;
        signatureView.setFilterWidth(size);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);

        // Threshold is a tenth of the smaller side: a 1080x600 popup gets 60, so the finger must
        // move more than 60 px before the window appears.
        if (w < h) {
            setFilterWidth(w / 10);
        } else {
            setFilterWidth(h / 10);
        }
    }

    public void setCandidateHandler(Handler handler) {
        signatureView.setCandidateHandler(handler);
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    public void setHandWriteCallback(HandwritingSession cb) {
        handWriteCallback = cb;
    }

    public void setHandWriteEnabled(boolean enable) {
        handWriteEnabled = enable;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean actionUp = false;

        // checkEnabled, and with it the session query, runs only while handwriting is disabled.
        if (handWriteEnabled || checkEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    actionUp = true;
                    break;
                default:
                    break;
            }
            lastX = event.getX();
            lastY = event.getY();
            // Runs on every event; on ACTION_DOWN the last point equals the down point, so the
            // distance is 0 and nothing is shown.
            checkMoved();

            boolean touchInside = false;
            int[] pos = new int[2];
            int[] posAnchor = new int[2];
            Rect rect = new Rect();

            Iterator<View> it = touchViews.iterator();

            while (it.hasNext()) {
                View view = it.next();

                // Each view's visible rectangle is moved to its screen position minus the
                // anchor's, so the event point is tested as if relative to the anchor.
                anchorView.getLocationOnScreen(posAnchor);
                view.getLocationOnScreen(pos);

                view.getLocalVisibleRect(rect);
                rect.offsetTo(pos[0] - posAnchor[0], pos[1] - posAnchor[1]);

                if (rect.contains((int) lastX, (int) lastY)) {
                    touchInside = true;
                    break;
                }
            }
            if (touchInside) {
                // Released over a touch view while the window is still hidden, the stroke is not
                // forwarded and clearIfNearStart is called instead.
                if (actionUp) {
                    if (isShowing()) {
                        signatureView.onTouchEvent(event);
                    } else {
                        signatureView.clearIfNearStart();
                    }
                } else {
                    signatureView.onTouchEvent(event);
                }
            } else {
                if (!isShowing()) {
                    showAtDefault();
                }
                signatureView.onTouchEvent(event);
            }
        }
        // Always consumes the event, even when handwriting is disabled.
        return true;
    }

    /**
     * The same view may be added more than once; Vector keeps duplicates.
     */
    public void addTouchView(View view) {
        touchViews.add(view);

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_hand_write, null);
        signatureView = (SignatureViewPop) view.findViewById(R.id.signature_view);
        return view;
    }

    public void showAtDefault() {
        int[] offsetPos = new int[2];
        offsetPos[0] = 0;
        offsetPos[1] = 0;

        showAt(0L, offsetPos);
    }

    public void checkMoved() {
        // Squared distances avoid a square root: down (100,100) and last (150,140) give
        // 2500+1600=4100, above 60*60=3600, so the window shows.
        int distanceSquared = (int) (((lastX - downX) * (lastX - downX) + (lastY - downY) * (lastY - downY)));
        if (distanceSquared > filterWidth * filterWidth) {
            if (!isShowing()) {
                showAtDefault();
            }
        }
    }

    public SignatureViewPop getSignatureView() {
        return signatureView;
    }

    public void clearTouchViews() {
        touchViews.clear();
    }
}
