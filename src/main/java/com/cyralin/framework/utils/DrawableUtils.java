/*
 * Builds and adjusts drawables: a state list for pressed, focused and normal looks, a copy that
 * can be changed on its own, a color with its alpha byte replaced, and a wrapper that clips
 * another drawable to a rounded rectangle. The wrapper, RoundDrawable, rebuilds its clip path from
 * its current bounds on every draw and passes alpha and color filter changes on to the drawable it
 * wraps.
 */
package com.cyralin.framework.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /** A state list: pressed, then focused, else normal. Null drawables are left out. */
    public static Drawable createSelector(Context context, Drawable normal, Drawable pressed,
            Drawable focused) {
        // StateListDrawable uses the first added entry whose states match, so the order of the
        // addState calls sets the priority: pressed beats focused.
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        }
        if (focused != null) {
            selector.addState(new int[] { android.R.attr.state_focused }, focused);
        }
        if (normal != null) {
            // An empty state set matches every state, so it must be added last; added earlier, it
            // would hide the pressed and focused entries.
            selector.addState(new int[0], normal);
        }
        return selector;
    }

    /** The drawable clipped to a rectangle with these corner radii (pixels). */
    public static Drawable createRoundDrawable(int topLeft, int topRight, int bottomRight,
            int bottomLeft, Drawable drawable) {
        // Path.addRoundRect wants an x and a y radius for each corner, clockwise from top-left;
        // both are set equal, so corners are circular. For example, (8, 8, 0, 0) rounds only the
        // two top corners.
        return new RoundDrawable(drawable, new float[] { topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft });
    }

    /** A copy that can be changed without touching the original; null stays null. */
    public static Drawable copyDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        // Without a constant state there is nothing to clone from, so the drawable itself is
        // mutated and returned.
        return state == null ? drawable.mutate() : state.newDrawable().mutate();
    }

    /** The color with its alpha replaced by alpha (0-255). */
    public static int applyAlpha(int color, int alpha) {
        // The low 24 bits keep the RGB and alpha fills the top byte, e.g. color 0xFF336699 with
        // alpha 128 gives 0x80336699.
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /**
     * Delegates drawing to inner inside a rounded clip; radii holds the eight values addRoundRect
     * expects.
     */
    private static class RoundDrawable extends Drawable {
        private final Drawable inner;
        private final float[] radii;
        private final Path path = new Path();

        RoundDrawable(Drawable inner, float[] radii) {
            this.inner = inner;
            this.radii = radii;
        }

        @Override
        public void draw(Canvas canvas) {
            // The path is reused between draws, so it is cleared before the new contour is added.
            path.reset();
            path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
            // save and restore keep the clip from applying to whatever the canvas draws
            // afterwards.
            canvas.save();
            canvas.clipPath(path);
            // inner gets the same bounds on each draw, so it fills the clipped area even after a
            // resize.
            inner.setBounds(getBounds());
            inner.draw(canvas);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            inner.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Translucent whatever inner reports, because the pixels outside the rounded corners
            // stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
