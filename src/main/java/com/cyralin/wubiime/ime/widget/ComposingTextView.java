/*
 * Draws one line of composing text in three pieces, the middle one underlined, plus a vertical
 * cursor line, and sizes itself to fit that text. setComposing and setTextSize store the new
 * state, then request a layout and a redraw, so onMeasure and onDraw work from the latest strings
 * and text size.
 */
package com.cyralin.wubiime.ime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示正在合成的文字：左段、中段（加下划线）、右段，以及光标。
 * 光标是三段相连后的字符位置，超出范围时画在末尾。
 */
public class ComposingTextView extends View {
    private Paint paint;
    private String left = "", center = "", right = "";
    private int cursor;

    public ComposingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    /** 字号，单位像素 */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /**
     * Null pieces become empty strings, so measuring and drawing never see null; the cursor is
     * stored as given and is clamped only when drawn.
     */
    public void setComposing(String left, String center, String right, int cursor) {
        this.left = left == null ? "" : left;
        this.center = center == null ? "" : center;
        this.right = right == null ? "" : right;
        this.cursor = cursor;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The two extra pixels keep the cursor line inside the measured width when it is drawn
        // just after the last character.
        int w = (int) paint.measureText(left + center + right) + getPaddingLeft() + getPaddingRight() + 2;
        int h = fm.bottom - fm.top + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float x = getPaddingLeft();
        // fm.top is negative, so subtracting it puts the tallest glyph top at the top padding.
        float baseline = getPaddingTop() - fm.top;
        canvas.drawText(left, x, baseline, paint);
        x += paint.measureText(left);
        float centerWidth = paint.measureText(center);
        canvas.drawText(center, x, baseline, paint);
        canvas.drawLine(x, baseline + fm.descent / 2f, x + centerWidth, baseline + fm.descent / 2f, paint);
        x += centerWidth;
        canvas.drawText(right, x, baseline, paint);

        String all = left + center + right;
        // A cursor out of range goes to the end: with left, center and right joined as "abc", a
        // cursor of 5 or -1 is drawn after 'c', at position 3.
        int pos = (cursor < 0 || cursor > all.length()) ? all.length() : cursor;
        float cursorX = getPaddingLeft() + paint.measureText(all, 0, pos);
        canvas.drawLine(cursorX, baseline + fm.ascent, cursorX, baseline + fm.descent, paint);
    }
}
