/*
 * A vertical list of text rows that the user drags or flings up and down and taps to select one.
 * Every row has the same height, paddingStart plus paddingEnd, which init derives from the
 * keyboard's scaled height. Each onDraw stacks the rows top to bottom, centers their text, draws
 * the highlight and dividers, and rebuilds itemRects and maxScrollOffset for hit testing and
 * scroll clamping. DOWN records the pressed row, MOVE scrolls and may drop it, and UP either
 * selects it and calls the listener or starts a fling that computeScroll advances. setSelectedItem
 * defers its scroll to the end of the next draw.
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
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.wubiime.ime.ImeScreenMetrics;

import java.util.Vector;

public class VScrollTextListView extends View {
	private static final String TAG = VScrollTextListView.class.getCanonicalName();
    
    private static final float MAX_FONT_HEIGHT_FACTOR = 0.95f;

    /**
     * Static, so all instances share it; each init overwrites it with a tenth of the scaled
     * keyboard height.
     */
    private static int textPadding = 25;

    private Context context;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Touch y at DOWN, at the last MOVE and at UP/CANCEL, in view coordinates; downY against upY
     * decides tap versus drag, and lastY gives each MOVE its scroll step.
     */
    private float downY;
    private float lastY;
    private float upY;
    private Paint paint;
    private int paddingStart;
    private int paddingEnd;
    /**
     * Content bottom minus inner height, set by each onDraw; at zero or below, dragging and
     * flinging do nothing.
     */
    private int maxScrollOffset;
    private boolean pendingScrollToSelected;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * One RectF per row in content coordinates (scroll not applied), rebuilt in every onDraw;
     * empty before the first draw.
     */
    private Vector itemRects;
    private SymbolKindListener listener;
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    private Drawable highlightDrawable;
    private Drawable dividerDrawable;
    private String items[];
    /**
     * selectedIndex is the highlighted row (0 at start); pressedIndex is the row under the finger
     * since DOWN, or -1 when there is none.
     */
    private int selectedIndex;
    private int pressedIndex;
    /**
     * True until setTextFontSize sets a size; while true, a size change in onMeasure refits the
     * font to the row height.
     */
    private boolean autoFontSize;

    public VScrollTextListView(final Context context) {
    	super(context);
    	init(context);
    }

    public VScrollTextListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
    }

    public VScrollTextListView(final Context context, final AttributeSet attrs, final int defStyle) {
    	super(context, attrs, defStyle);
    	init(context);
    }

    /**
     * Shifts the point by the scroll into content coordinates and returns the first row that
     * strictly contains it; otherwise it returns the row with the nearest center. Example: rows y
     * 0–60 and 60–120 and a touch at y 200 give distances 170 and 110, so row 1. A touch outside
     * all rows therefore still picks the closest one, and the method returns -1 only with no
     * rects.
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
     * Starts a vertical fling from the current scroll, which the Scroller bounds to
     * 0..maxScrollOffset with x held at 0; computeScroll applies each step.
     */
    private void fling(int velocityY) {
	    if (maxScrollOffset > 0) {
		    scroller.fling(this.getScrollX(), this.getScrollY(), 0, velocityY, 0, 0, 0, maxScrollOffset);

		    this.awakenScrollBars(scroller.getDuration());
		    invalidate();
	    }
    }

    /**
     * The row height follows from the padding: a scaled total height of 500 gives textPadding 50
     * and rows 100 tall.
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
        
        // item padding scales with the keyboard height
        textPadding = ImeScreenMetrics.getInstance(this.context).getScaledTotalHeight() / 10;
        paddingStart = textPadding;
        paddingEnd = textPadding;

        normalTextColor = this.context.getResources().getColor(R.color.HScrollTextListView_normalText_color);
        selectedTextColor = this.context.getResources().getColor(R.color.HScrollTextListView_selectedText_color);
    }

    /**
     * Obtains the tracker lazily; every touch event passes through here first, so UP/CANCEL always
     * finds a tracker.
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void scrollToStart() {
        int deltaY = -getScrollY();
        scrollBy(0, deltaY);
    }

    /**
     * True only when the point, shifted into content coordinates, lies strictly inside the pressed
     * row's rect; -1 or an index past the list gives false.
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
     * Picks the first text size, counting up from 1, whose line height reaches 95% of the row
     * height (paddingStart + paddingEnd). With no row height the size stays 1.
     */
    private void computeFontSize() {
        // Example: padding 50 on each side gives a row of 100 and a target line height of 95.
        int contentHeight = paddingStart + paddingEnd;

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

    /**
     * Called only from onMeasure, so a setTextPadding that changes the row height refits the font
     * only after the next size change.
     */
    private void updateFontSizeIfNeeded() {
        if (autoFontSize) {
            computeFontSize();
        }
    }

    /**
     * Uses the rects from the draw that just ran. A row whose top is above the measured height
     * scrolls the list to 0; one whose bottom is at or past maxScrollOffset scrolls to the end;
     * otherwise the row's top is aligned with the view's top. Example: height 400, maxScrollOffset
     * 900 and row 500–560 give a scroll of 500. An index out of range scrolls to 0.
     */
    private void scrollToSelectedItem() {
        if (this.itemRects != null && 0 <= this.selectedIndex && this.selectedIndex < this.itemRects.size()) {
	        RectF rcDst = (RectF) this.itemRects.get(this.selectedIndex);
	        if (rcDst.top < this.getMeasuredHeight()) {
		        this.scrollTo(0, 0);
	        } else if (rcDst.bottom >= this.maxScrollOffset) {
		        this.scrollTo(0, this.maxScrollOffset);
	        } else {
		        this.scrollTo(0, (int) rcDst.top);
	        }
        } else {
            this.scrollTo(0, 0);
        }
    }

	/**
	 * While a fling runs, moves to the Scroller's next position and requests another frame until
	 * it finishes.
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

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int xPosition = getPaddingLeft();
        int yPosition = getPaddingTop();

	    // Rows span the inner width, and the inner height bounds the scroll range.
	    float width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
	    float height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

	    // Cleared first, so each pass creates a fresh rect for each row, and rect i belongs to
	    // items[i].
	    itemRects.removeAllElements();

        int size = this.items.length;

	    float itemHeight = this.paddingStart + this.paddingEnd;

        for (int i = 0; i < size; ++i) {
            String item = this.items[i];

            RectF rcDst;
            if (itemRects.size() < i + 1) {
                rcDst = new RectF();
                itemRects.add(rcDst);
            }

            rcDst = (RectF) itemRects.elementAt(i);
	        rcDst.set(xPosition, yPosition, xPosition + (int) width, yPosition + itemHeight);

            // The selected text color is applied only when a highlight drawable is set.
            if (highlightDrawable != null && selectedIndex == i) {
                highlightDrawable.setBounds((int) rcDst.left, (int) rcDst.top, (int) rcDst.right, (int) rcDst.bottom);
                highlightDrawable.draw(canvas);

                paint.setColor(selectedTextColor);
            } else {
                paint.setColor(normalTextColor);
            }

	        float textWidth = paint.measureText(item);
	        // The baseline centers the line box in the row, and the text is centered across the
	        // row, pinned to the left edge when it is wider. Example: row top 0, height 100, top
	        // -40, bottom 10 give a baseline of (100 - 50) / 2 + 40 = 65; a row width of 200 and
	        // text 50 wide give x = left + 75.
	        float baseline = rcDst.top + (rcDst.height() - (fm.bottom - fm.top)) / 2.0f - fm.top;
	        float xText = rcDst.left + (rcDst.width() - (int) textWidth) / 2.0f;

	        if (xText < rcDst.left) {
		        xText = rcDst.left;
	        }

	        canvas.drawText(item, xText, baseline, paint);
	        yPosition = (int) (yPosition + rcDst.height());

            if (dividerDrawable != null) {
                // A color divider has no intrinsic height (-1) and is drawn one pixel high.
                int dividerHeight = Math.max(1, dividerDrawable.getIntrinsicHeight());

                dividerDrawable.setBounds(xPosition, yPosition,
                        (int)rcDst.right, yPosition + dividerHeight);

                dividerDrawable.draw(canvas);
                yPosition = yPosition + dividerHeight;
            }
        }

	    // Content bottom, counting top padding and the divider after the last row, minus the inner
	    // height. Example: 10 rows of 100 from y 0 with no dividers, in an inner height of 400,
	    // give 600.
	    maxScrollOffset = yPosition - (int) height;

        // Done after the rects and maxScrollOffset match this layout.
        if (pendingScrollToSelected) {
            this.scrollToSelectedItem();
            this.pendingScrollToSelected = false;
        }
    }

    /**
     * Refits the font only when the measured size differs from the previous pass.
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
			    // A new DOWN stops a running fling so that the finger takes over.
			    if (!scroller.isFinished()) {
				    scroller.abortAnimation();
			    }

			    lastY = py;
			    downY = py;
			    pressedIndex = findItemIndexAt(px, py);

			    consumed = true;
			    break;
		    case MotionEvent.ACTION_CANCEL:
		    case MotionEvent.ACTION_UP:

			    this.upY = py;

			    // 我们认为：如果 DOWN 与 UP 的距离 < 某个很小的数值，则认为是点击事件
			    // 否则，认为是拖拽事件，计算拖动事件的高度，决策是否进行fling。
			    final float noMoveThres = 5f;
			    // A release after less than 5 px of vertical travel counts as a tap on the row
			    // pressed at DOWN, if the finger never left it; a cancel never does.
			    if (action == MotionEvent.ACTION_UP
			            && Math.abs(this.upY - this.downY) < noMoveThres && pressedIndex >= 0) {
				    selectedIndex = pressedIndex;
				    this.invalidate();

				    // 通知监听器
				    if (this.listener != null) {
					    this.listener.onItemClick(pressedIndex);
				    }
			    } else {
				    // Pixels per second, capped at the system maximum; negated because a finger
				    // moving down (positive) must lower the scroll offset.
				    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				    final int vY = (int) velocityTracker.getYVelocity();
				    if (Math.abs(vY) > minFlingVelocity) {
					    fling(-vY);
				    }
			    }

			    recycleVelocityTracker();

			    if (pressedIndex >= 0) {
				    pressedIndex = -1;
			    }

			    consumed = true;
			    break;

		    case MotionEvent.ACTION_MOVE:
			    // When the content fits, MOVE neither scrolls, updates lastY nor drops the press.
			    if (maxScrollOffset > 0) {
				    float my = (float) py;
				    // The step is lastY minus the new y, clamped to keep scrollY within
				    // 0..maxScrollOffset. Example: with scrollY 10 and the finger 30 px lower, a
				    // step of -30 becomes -10 and the list stops at 0.
				    int deltaDistance = (int) (lastY - my);

				    if (this.getScrollY() + deltaDistance < 0) {
					    deltaDistance = -this.getScrollY();
				    } else if (this.getScrollY() + deltaDistance > maxScrollOffset) {
					    deltaDistance = this.maxScrollOffset - this.getScrollY();
				    }

				    scrollBy(0, deltaDistance);

				    lastY = my;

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
	 * The divider and highlight setters only store the drawable; it shows at the next draw.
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

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    /**
     * Defers the scroll to the end of the next onDraw, once the rects are rebuilt; an index out of
     * range scrolls to 0 and highlights nothing.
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
     * A positive size turns automatic fitting off for good; zero or negative is ignored.
     */
    public void setTextFontSize(int fontSize) {
        if (fontSize > 0) {
            autoFontSize = false;
            paint.setTextSize(fontSize);
        }
    }

    /**
     * Stores the array reference, resets the vertical scroll to 0 and redraws; null or empty draws
     * nothing.
     */
    public void setTextList(String[] textList) {
        this.items = textList;
        scrollToStart();
        invalidate();
    }

    /**
     * Sets the row height to twice the padding for this view only and redraws; the font size stays
     * as it is until onMeasure next sees a size change.
     */
    public void setTextPadding(int padding) {
        paddingStart = padding;
        paddingEnd = padding;
        invalidate();
    }

	/**
	 * Replaces the typeface only when a different non-null one is given; it shows at the next
	 * draw.
	 */
	public void setTypeface(Typeface typeface) {
		if (typeface != null && paint.getTypeface() != typeface) {
			paint.setTypeface(typeface);
		}
	}
}
