/*
 * A horizontal strip of text items that the user drags or flings sideways and taps to select one.
 * setTextList supplies the strings. Each onDraw lays them out left to right, draws the highlight,
 * text and dividers, and rebuilds itemRects and maxScrollOffset. The touch handling reads those
 * two for hit testing and for clamping the scroll. A touch sequence runs DOWN, MOVE, then UP or
 * CANCEL: DOWN records the pressed item, MOVE scrolls and may drop it, and UP either selects it
 * and calls the listener or starts a fling that computeScroll advances frame by frame.
 */
package com.cyralin.wubiime.ime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DimenUtils;
import com.cyralin.framework.utils.LogUtils;

import java.util.Vector;

public class HScrollTextListView extends View {
	private static final String TAG = HScrollTextListView.class.getCanonicalName();

    private static final float MAX_FONT_HEIGHT_FACTOR = 0.95f;

    private Context context;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Touch x at DOWN, at the last MOVE and at UP/CANCEL, in view coordinates; downX against upX
     * decides tap versus drag, and lastX gives each MOVE its scroll step.
     */
    private float downX;
    private float lastX;
    private float upX;
    private Paint paint;
    private int paddingStart;
    private int paddingEnd;
    /**
     * Content width minus view width, set by each onDraw; at zero or below everything fits, and
     * dragging and flinging then do nothing.
     */
    private int maxScrollOffset;
    /**
     * Set by setSelectedItem and cleared once onDraw has scrolled to the selected item.
     */
    private boolean pendingScrollToSelected;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * One RectF per item in content coordinates (scroll not applied), rebuilt in every onDraw;
     * empty before the first draw, so hit tests then find nothing.
     */
    private Vector itemRects;
    private SymbolKindListener listener;
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    private Drawable highlightDrawable;
    private Drawable dividerDrawable;
    private String items[];
    /**
     * selectedIndex is the highlighted item (0 at start); pressedIndex is the item under the
     * finger since DOWN, or -1 when there is none.
     */
    private int selectedIndex;
    private int pressedIndex;
    /**
     * True until setTextFontSize sets a size; while true, a size change seen in onMeasure refits
     * the font to the height.
     */
    private boolean autoFontSize;

    public HScrollTextListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
    }

    public HScrollTextListView(final Context context, final AttributeSet attrs, final int defStyle) {
    	super(context, attrs, defStyle);
    	init(context);
    }

    /**
     * Shifts the point by the scroll into content coordinates and returns the first rect that
     * strictly contains it; otherwise it returns the item whose center is nearest by squared
     * distance. Example: rects x 0–100 and 100–200, y 0–50, and a touch at (250, 25) hit nothing;
     * squared distances 40000 and 10000 give index 1. A point exactly on a shared edge is inside
     * neither rect, so the nearest center decides, and a tie keeps the lower index. The method
     * returns -1 only when there are no rects.
     */
    private int findItemIndexAt(int px, int py) {
	    if (itemRects == null || itemRects.size() <= 0) {
		    return -1;
	    }

	    float minDist = Float.MAX_VALUE;
	    int minDistIndex = -1;

	    px += this.getScrollX();
	    py += this.getScrollY();

	    int size = itemRects.size();

	    for (int i = 0; i < size; ++i) {
		    RectF rcDst = (RectF) itemRects.get(i);
		    if (rcDst.left < px && px < rcDst.right && rcDst.top < py
		            && py < rcDst.bottom) {
			    return i;
		    }

		    float cx = (rcDst.left + rcDst.right) / 2;
		    float cy = (rcDst.top + rcDst.bottom) / 2;
		    float dx = cx - (float) px;
		    float dy = cy - (float) py;

		    float dist = dx * dx + dy * dy;
		    if (minDist > dist) {
			    minDist = dist;
			    minDistIndex = i;
		    }
	    }

	    return minDistIndex;

    }

    private void recycleVelocityTracker() {
	    if (velocityTracker != null) {
		    velocityTracker.recycle();
		    velocityTracker = null;
	    }
    }

    /**
     * Starts a horizontal fling from the current scroll, which the Scroller bounds to
     * 0..maxScrollOffset with y held at 0; computeScroll then applies each step.
     */
    private void fling(int velocityX) {
	    if (this.maxScrollOffset > 0) {
		    scroller.fling(this.getScrollX(), this.getScrollY(), velocityX, 0,
		                   0, this.maxScrollOffset, 0, 0);

		    this.awakenScrollBars(scroller.getDuration());
		    invalidate();
	    }
    }

    /**
     * Shared by both constructors to set up the scroller, fling thresholds, paint and default
     * colors. A text padding dimen of zero or less leaves no padding on either side of an item.
     */
    private void init(Context context) {
    	this.context = context;
    	setWillNotDraw(false);

	    scroller = new Scroller(this.context);

        pendingScrollToSelected = false;

	    final ViewConfiguration configuration = ViewConfiguration.get(context);

	    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	    maxScrollOffset = 0;

	    paint = new Paint();
	    paint.setAntiAlias(true);

	    itemRects = new Vector();
	    selectedIndex = 0;
	    pressedIndex = -1;
	    autoFontSize = true;

        int textPadding = DimenUtils.getDimensionPixelSize(this.context, R.dimen.HScrollTextListView_textPadding);
        if (textPadding > 0) {
            paddingStart = textPadding;
            paddingEnd = textPadding;
        } else {
            paddingStart = 0;
            paddingEnd = 0;
        }

        normalTextColor = this.context.getResources().getColor(R.color.HScrollTextListView_normalText_color);
        selectedTextColor = this.context.getResources().getColor(R.color.HScrollTextListView_selectedText_color);
    }

    /**
     * Obtains the tracker lazily; every touch event passes through here before the switch, so the
     * UP/CANCEL branch always has a tracker.
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void scrollToStart() {
        int deltaX = -getScrollX();
        scrollBy(deltaX, 0);
    }

    /**
     * True only when the point, shifted into content coordinates, lies strictly inside the pressed
     * item's rect; a pressedIndex of -1 or one past the rect list gives false.
     */
    private boolean isPointInPressedItem(int px, int py) {
        boolean ret = false;

        px += this.getScrollX();
        py += this.getScrollY();

        if (0 <= pressedIndex && pressedIndex < itemRects.size()) {

            RectF rcDst = (RectF) itemRects.get(pressedIndex);
            if (rcDst.left < px && px < rcDst.right && rcDst.top < py
                    && py < rcDst.bottom) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Counts up from size 1 until the font's line height (bottom minus top) reaches 95% of the
     * inner height, and leaves that size on paint. Example: a measured height of 100 with no
     * padding gives a target of 95. With a target of zero or less the size stays 1. It reads the
     * measured height, so it must run after setMeasuredDimension.
     */
    private void computeFontSize() {
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        contentHeight = (int) (MAX_FONT_HEIGHT_FACTOR * contentHeight);

        LogUtils.log(TAG, "contentHeight = " + contentHeight);
        int fontSize = 1;

        paint.setTextSize(fontSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        while ((fm.bottom - fm.top) < contentHeight) {
            fontSize++;
            paint.setTextSize(fontSize);
            fm = paint.getFontMetricsInt();
        }
    }

    private void updateFontSizeIfNeeded() {
        if (autoFontSize) {
            computeFontSize();
        }
    }

    /**
     * Uses the rects from the draw that just ran. If the item's right edge lies inside the view
     * width, the strip scrolls to 0; if its left edge is at or past maxScrollOffset, it scrolls to
     * the end; otherwise the item's left edge is aligned with the view's left. Example: width 300,
     * maxScrollOffset 500 and item 350–420 give a scroll of 350. An index out of range scrolls to
     * 0.
     */
    private void scrollToSelectedItem() {
        if (this.itemRects != null && 0 <= this.selectedIndex && this.selectedIndex < this.itemRects.size()) {
            RectF rcDst = (RectF) this.itemRects.get(this.selectedIndex);
            if (rcDst.right < this.getMeasuredWidth()) {
                this.scrollTo(0, 0);
            } else if (rcDst.left >= this.maxScrollOffset) {
                this.scrollTo(this.maxScrollOffset, 0);
            } else {
                this.scrollTo((int) rcDst.left, 0);
            }
        } else {
            this.scrollTo(0, 0);
        }
    }

	/**
	 * Runs during drawing; while a fling is in progress it moves to the Scroller's next position
	 * and requests another frame, and it stops once the Scroller finishes.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null == this.items || this.items.length <= 0) {
			return;
		}

        // The baseline centers the font's line box vertically. Example: height 100, top -40,
        // bottom 10 give a line height of 50, (100 - 50) / 2 = 25, and a baseline of 25 + 40 = 65.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int xPosition = getPaddingLeft();
        int baseline = (getMeasuredHeight() - (fm.bottom - fm.top)) / 2 - fm.top;

        // The list is cleared first, so each pass creates a fresh rect for each item, and rect i
        // always belongs to items[i].
        itemRects.removeAllElements();
        int textWidth;

        int size = this.items.length;
        for (int i = 0; i < size; ++i) {
            String item = this.items[i];
            textWidth = (int) paint.measureText(item);

            RectF rcDst;
            if (itemRects.size() < i + 1) {
                rcDst = new RectF();
                itemRects.add(rcDst);
            }

            rcDst = (RectF) itemRects.elementAt(i);
            // An item spans its text width plus both paddings, across the full inner height; its
            // text starts paddingStart in from the left edge.
            rcDst.set(xPosition, getPaddingTop(), xPosition + textWidth + paddingStart + paddingEnd,
                    getMeasuredHeight() - getPaddingBottom());

            // The selected text color is applied only when a highlight drawable is set; without
            // one, every item is drawn in the normal color.
            if (highlightDrawable != null && selectedIndex == i) {
                highlightDrawable.setBounds((int) rcDst.left, (int) rcDst.top, (int) rcDst.right, (int) rcDst.bottom);
                highlightDrawable.draw(canvas);

                paint.setColor(selectedTextColor);
            } else {
                paint.setColor(normalTextColor);
            }

            canvas.drawText(item, paddingStart + xPosition, baseline, paint);
            xPosition = (int) rcDst.right;

            if (dividerDrawable != null) {
                // A color divider has no intrinsic width (-1) and is drawn one pixel wide.
                int dividerWidth = Math.max(1, dividerDrawable.getIntrinsicWidth());

                dividerDrawable.setBounds(xPosition, (int) rcDst.top,
                        Math.round(xPosition + dividerWidth), (int) rcDst.bottom);

                dividerDrawable.draw(canvas);
                xPosition = xPosition + dividerWidth;
            }

        }

        // The end of the content, counting left padding and the divider after the last item, minus
        // the view width. Example: items ending at 800 in a 300-wide view give 500.
        maxScrollOffset = xPosition - this.getMeasuredWidth();

        // The pending scroll is done here, after the rects and maxScrollOffset match this layout.
        if (pendingScrollToSelected) {
            this.scrollToSelectedItem();
            this.pendingScrollToSelected = false;
        }
    }

    /**
     * Takes the size from the specs (the suggested minimum when unspecified) and refits the font
     * only when the measured size differs from the previous one, so repeated passes at one size
     * skip the sizing loop.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec));

        if (width != getMeasuredWidth() || height != getMeasuredHeight()) {
	        updateFontSizeIfNeeded();
        }
    }

    /**
     * Switches on the raw action, so actions from extra fingers fall to the default branch.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int px = (int) ev.getX();
        final int py = (int) ev.getY();

	    boolean consumed = false;

	    trackVelocity(ev);

	    switch (action) {
		    case MotionEvent.ACTION_DOWN:
			    // A new DOWN stops a running fling so that the finger takes over the scroll.
			    if (!scroller.isFinished()) {
				    scroller.abortAnimation();
			    }

			    lastX = px;
			    downX = px;
			    pressedIndex = findItemIndexAt(px, py);

			    consumed = true;
			    break;
		    case MotionEvent.ACTION_CANCEL:
		    case MotionEvent.ACTION_UP:

			    this.upX = px;

			    // 我们认为：如果 DOWN 与 UP 的距离 < 某个很小的数值，则认为是点击事件
			    // 否则，认为是拖拽事件，计算拖动事件的高度，决策是否进行fling。
			    final float noMoveThres = 5f;
			    // A release after less than 5 px of horizontal travel counts as a tap; a cancel
			    // never does. It only selects if the finger went down on an item and never left
			    // it during the drag.
			    if (action == MotionEvent.ACTION_UP
			            && Math.abs(this.upX - this.downX) < noMoveThres && pressedIndex >= 0) {
				    selectedIndex = pressedIndex;
				    this.invalidate();

				    // 通知监听器
				    if (this.listener != null) {
					    this.listener.onItemClick(pressedIndex);
				    }
			    } else {
				    // Velocity is in pixels per second, capped at the system maximum; it is
				    // negated because a finger moving right (positive) must lower the scroll
				    // offset.
				    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    
				    final int vX = (int) velocityTracker.getXVelocity();
				    if (Math.abs(vX) > minFlingVelocity) {
					    fling(-vX);
				    }
			    }

			    recycleVelocityTracker();

			    if (pressedIndex >= 0) {
				    pressedIndex = -1;
			    }

			    consumed = true;
			    break;

		    case MotionEvent.ACTION_MOVE:
			    // When the content fits, MOVE neither scrolls, updates lastX nor drops the press.
			    if (maxScrollOffset > 0) {
				    float mx = (float) px;
				    // The step is lastX minus the new x, clamped so scrollX stays within
				    // 0..maxScrollOffset. Example: with scrollX 10 and the finger 30 px to the
				    // right, a step of -30 would give -20, so it becomes -10 and the strip stops
				    // at 0.
				    int deltaDistance = (int) (lastX - mx);

				    if (this.getScrollX() + deltaDistance < 0) {
					    deltaDistance = -this.getScrollX();
				    } else if (this.getScrollX() + deltaDistance > maxScrollOffset) {
					    deltaDistance = this.maxScrollOffset - this.getScrollX();
				    }

				    scrollBy(deltaDistance, 0);

				    lastX = mx;

				    // 如果down事件设置了 pressedIndex，并且当前触摸点不在该区域内，则清理pressedIndex
				    if (pressedIndex >= 0 && !isPointInPressedItem(px, py)) {
					    pressedIndex = -1;
				    }

			    }

			    consumed = true;
			    break;
		    default:
			    consumed = super.onTouchEvent(ev);
			    break;
	    }

	    return consumed;
    }

    /**
     * The divider and highlight setters only store the drawable; it appears at the next draw,
     * since none of them invalidates.
     */
    public void setDividerColor(int color) {
        setDividerDrawable(new ColorDrawable(color));
    }

    public void setDividerDrawable(int symbolKindDividerBg) {
        dividerDrawable = context.getResources().getDrawable(symbolKindDividerBg);
    }

    public void setDividerDrawable(Drawable dividerBackground) {
        this.dividerDrawable = dividerBackground;
    }

    public void setHightLightColor(int color) {
        setHightLightDrawable(new ColorDrawable(color));
    }

    public void setHightLightDrawable(int symbolKindHeightLightBg) {
        highlightDrawable = this.context.getResources().getDrawable(symbolKindHeightLightBg);
    }

    public void setHightLightDrawable(Drawable hightLightDrawable) {
        this.highlightDrawable = hightLightDrawable;
    }

    public void setListener(SymbolKindListener listener) {
        this.listener = listener;
    }

    /**
     * The color setters likewise take effect at the next draw.
     */
    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    /**
     * Defers the scroll to the end of the next onDraw, which first rebuilds the rects this index
     * is looked up in; an index out of range scrolls to 0 and highlights nothing.
     */
    public void setSelectedItem(int index) {
        selectedIndex = index;
        pendingScrollToSelected = true;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    /**
     * A positive size turns automatic fitting off for good, so later size changes keep it; zero or
     * negative is ignored.
     */
    public void setTextFontSize(int fontSize) {
        if (fontSize > 0) {
            autoFontSize = false;
            paint.setTextSize(fontSize);
        }
    }

    /**
     * Stores the array reference, resets the horizontal scroll to 0 and redraws; null or empty
     * draws nothing.
     */
    public void setTextList(String[] textList) {
        this.items = textList;
        scrollToStart();
        invalidate();
    }

	/**
	 * Replaces the paint's typeface only when a different non-null one is given; the new face
	 * shows at the next draw.
	 */
	public void setTypeface(Typeface typeface) {
		if (typeface != null && paint.getTypeface() != typeface) {
			paint.setTypeface(typeface);
		}
	}
}
