/*
 * Lays out a string array as a grid of six-column rows, where each string spans as many equal
 * cells as its padded width needs, and scrolls the grid vertically by pages of four rows. Cell
 * rectangles are computed in content coordinates whenever the size or the text changes. Drawing
 * and hit testing reuse those rectangles, and the view's scroll offset maps them to the screen.
 * Touch handling tells a tap from a drag, reports taps to the item listener and snaps drags to the
 * nearest page. Each settled page is set through scrollToPage, which also informs the scroll
 * listeners.
 */
package com.cyralin.wubiime.ime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyralin.framework.widget.EnableScrollListener;
import com.cyralin.framework.widget.ScrollListener;

import java.util.Vector;

/**
 * 符号表格：按行排列，每行分 COLUMNS 个单元格，较长的符号占几个单元格；
 * 一页 ROWS 行，上下拖动或翻页。点中的格子高亮，抬起时通知监听器。
 */
public class VerticalTextListMultiColumnScrollView extends View {
    private static final int COLUMNS = 6;
    private static final int ROWS = 4;

    private Paint paint;
    private String[] items;
    /** 每个符号的格子，位置是内容坐标 */
    private Vector itemRects = new Vector();
    private int layoutWidth, layoutHeight;
    private int contentHeight;
    private int page;
    /**
     * Index of the cell held down, or -1 for none. That cell is highlighted, and it is cleared
     * once a drag starts.
     */
    private int pressedIndex = -1;
    private float downY, lastY;
    private boolean dragging;

    private float textLeftPadding, textRightPadding;
    private int textColor, textColorSelected;
    private Paint highlightPaint;
    private Drawable horizontalDivider, verticalDivider, thumbDrawable;
    private boolean scrollBarEnabled;
    private int textAlpha = 255;

    private SymbolItemListener itemListener;
    private ScrollListener scrollListener;
    private EnableScrollListener enableScrollListener;

    public VerticalTextListMultiColumnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        highlightPaint = new Paint();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getPageCount() {
        int pageHeight = getPageHeight();
        if (pageHeight <= 0 || contentHeight <= pageHeight) {
            return 1;
        }
        // Ceiling division: 1000 px of content in 400 px pages gives 3 pages. A page height of
        // zero, or content that fits, counts as one page.
        return (contentHeight + pageHeight - 1) / pageHeight;
    }

    /** 按当前宽高排好每个符号的格子；一页 ROWS 行，行不跨页 */
    private void layoutItems() {
        itemRects.removeAllElements();
        layoutWidth = getWidth();
        layoutHeight = getHeight();
        contentHeight = 0;
        if (items == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float rowHeight = getPageHeight() / (float) ROWS;
        float unit = width / (float) COLUMNS;
        int row = 0;
        int column = 0;
        for (int i = 0; i < items.length; i++) {
            float textWidth = paint.measureText(items[i]) + textLeftPadding + textRightPadding;
            // The span is the padded text width in cells, rounded up and kept within 1..COLUMNS.
            // With a 600 px width (unit 100), 150 px of text plus 20 px of padding gives ceil(1.7)
            // = 2 cells.
            int span = Math.min(COLUMNS, Math.max(1, (int) Math.ceil(textWidth / unit)));
            // A string that does not fit in what is left of the row starts the next row.
            if (column + span > COLUMNS) {
                row++;
                column = 0;
            }
            float left = getPaddingLeft() + column * unit;
            float top = getPaddingTop() + row * rowHeight;
            itemRects.add(new RectF(left, top, left + span * unit, top + rowHeight));
            column += span;
        }
        int rows = items.length > 0 ? row + 1 : 0;
        // The row count is rounded up to whole pages, so the last page is full height: 5 rows with
        // ROWS 4 take the height of 8 rows.
        contentHeight = (int) (((rows + ROWS - 1) / ROWS) * ROWS * rowHeight);
    }

    private int findItemAt(float x, float y) {
        // Touch y is in view coordinates, and adding the scroll offset makes it comparable with
        // the content rectangles. x needs no change because scrollTo is only called with x 0.
        y += getScrollY();
        for (int i = 0; i < itemRects.size(); i++) {
            if (((RectF) itemRects.get(i)).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** 翻到指定页并通知监听器 */
    private void scrollToPage(int newPage) {
        int count = getPageCount();
        // Clamps to 0..pageCount-1. So moveToPrePage on the first page, or moveToNextPage on the
        // last, notifies the same page again.
        if (newPage >= count) {
            newPage = count - 1;
        }
        if (newPage < 0) {
            newPage = 0;
        }
        page = newPage;
        scrollTo(0, page * getPageHeight());
        notifyPage();
    }

    private void notifyPage() {
        if (scrollListener != null) {
            scrollListener.onScroll(page);
        }
        if (enableScrollListener != null) {
            enableScrollListener.onEnableScroll(page > 0, page < getPageCount() - 1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems();
        // Cell sizes depend on the view size, so a new size lays the cells out again and returns
        // to the first page.
        scrollToPage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) {
            return;
        }
        if (layoutWidth != getWidth() || layoutHeight != getHeight()) {
            layoutItems();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < itemRects.size(); i++) {
            RectF rect = (RectF) itemRects.get(i);
            if (i == pressedIndex) {
                canvas.drawRect(rect, highlightPaint);
                paint.setColor(textColorSelected);
            } else {
                paint.setColor(textColor);
            }
            // setColor above resets the alpha to the colour's own, so this scaling does not build
            // up from cell to cell: a colour alpha of 255 with textAlpha 128 draws at 128.
            paint.setAlpha(paint.getAlpha() * textAlpha / 255);
            float textWidth = paint.measureText(items[i]);
            float x = rect.left + (rect.width() - textWidth) / 2;
            // Centres the text box (bottom minus top) vertically in the cell; subtracting fm.top
            // turns the top of that box into a baseline.
            float baseline = rect.top + (rect.height() - (fm.bottom - fm.top)) / 2 - fm.top;
            canvas.drawText(items[i], x, baseline, paint);
            // Cells that reach the right edge of the content area get no vertical divider.
            if (verticalDivider != null && rect.right < getWidth() - getPaddingRight() - 1) {
                verticalDivider.setBounds((int) rect.right, (int) rect.top,
                        (int) rect.right + Math.max(1, verticalDivider.getIntrinsicWidth()), (int) rect.bottom);
                verticalDivider.draw(canvas);
            }
            if (horizontalDivider != null) {
                horizontalDivider.setBounds((int) rect.left, (int) rect.bottom - 1, (int) rect.right,
                        (int) rect.bottom - 1 + Math.max(1, horizontalDivider.getIntrinsicHeight()));
                horizontalDivider.draw(canvas);
            }
        }
        int count = getPageCount();
        if (scrollBarEnabled && thumbDrawable != null && count > 1) {
            int pageHeight = getPageHeight();
            // The thumb height is one page's share: 400 px pages with 2 pages give a 200 px thumb.
            int thumbHeight = pageHeight / count;
            // The canvas is scrolled, so getScrollY is added to keep the thumb on screen, and the
            // second term moves it down in proportion. A scroll of 400 out of a maximum of 400
            // adds 400*200/400 = 200, which puts the thumb at the bottom.
            int top = getScrollY() + getPaddingTop() + getScrollY() * (pageHeight - thumbHeight)
                    / Math.max(1, (count - 1) * pageHeight);
            int thumbWidth = Math.max(4, thumbDrawable.getIntrinsicWidth());
            int right = getWidth() - getPaddingRight();
            thumbDrawable.setBounds(right - thumbWidth, top, right, top + thumbHeight);
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragging = false;
                pressedIndex = findItemAt(ev.getX(), y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement over 10 px turns the gesture into a drag and drops the pressed cell, so
                // the release is not taken as a tap.
                if (!dragging && Math.abs(y - downY) > 10) {
                    dragging = true;
                    pressedIndex = -1;
                }
                if (dragging) {
                    int maxScroll = (getPageCount() - 1) * getPageHeight();
                    int newScroll = (int) (getScrollY() + lastY - y);
                    // Scrolls by the finger's movement since the last event, kept between the top
                    // of the first page and the top of the last.
                    scrollTo(0, Math.max(0, Math.min(maxScroll, newScroll)));
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int pageHeight = Math.max(1, getPageHeight());
                    // Snaps to the nearest page: with 400 px pages, a scroll of 250 gives (250 +
                    // 200) / 400 = page 1.
                    scrollToPage((getScrollY() + pageHeight / 2) / pageHeight);
                } else if (pressedIndex >= 0) {
                    int index = pressedIndex;
                    if (itemListener != null) {
                        itemListener.onSymbolSelected(index, items[index]);
                    }
                }
                pressedIndex = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                // A cancelled gesture returns to the page that was current before it, since
                // dragging never changes page.
                scrollToPage(page);
                invalidate();
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps getting the moves and the release of a gesture.
        return true;
    }

    public void setTextList(String[] textList) {
        items = textList;
        pressedIndex = -1;
        layoutItems();
        scrollToPage(0);
        invalidate();
    }

    public void moveToPrePage() {
        scrollToPage(page - 1);
    }

    public void moveToNextPage() {
        scrollToPage(page + 1);
    }

    /** 回到第一页，清除按下状态 */
    public void reset() {
        pressedIndex = -1;
        scrollToPage(0);
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        layoutItems();
        invalidate();
    }

    public void setTextLeftPadding(float padding) {
        // The paddings take effect at the next layout, such as from setTextList or setTextSize.
        textLeftPadding = padding;
    }

    public void setTextRightPadding(float padding) {
        textRightPadding = padding;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
    }

    public void setHightLightColor(int color) {
        highlightPaint.setColor(color);
    }

    public void setHorizontalDividerDrawable(Drawable drawable) {
        horizontalDivider = drawable;
    }

    public void setVerticalDividerDrawable(Drawable drawable) {
        verticalDivider = drawable;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** 文字的透明度 0-255 */
    public void setAlpha(int alpha) {
        textAlpha = alpha;
        invalidate();
    }

    public void setScrollBarEnable(boolean enabled) {
        scrollBarEnabled = enabled;
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
    }

    public void setItemListener(SymbolItemListener listener) {
        itemListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setEnableScrollListener(EnableScrollListener listener) {
        enableScrollListener = listener;
    }
}
