package com.cyralin.framework.widget.cropper.cropwindow.edge;

import android.graphics.Rect;

import com.cyralin.framework.widget.cropper.util.CropMath;

/**
 * The four edges of the crop window. The coordinates live in the enum constants, so there is one
 * crop window per process.
 */
public enum CropEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * The crop window is never made narrower or lower than this many pixels.
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    /**
     * True when this edge lies outside the image rect or less than snapMargin inside it.
     */
    public boolean isOutsideMargin(Rect rect, float snapMargin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < snapMargin;
            case TOP:
                return coordinate - rect.top < snapMargin;
            case RIGHT:
                return rect.right - coordinate < snapMargin;
            default:
                return rect.bottom - coordinate < snapMargin;
        }
    }

    /**
     * Moves this edge onto the matching side of the rect and returns the distance moved (new
     * coordinate minus old).
     */
    public float snapToRect(Rect rect) {
        final float old = coordinate;
        coordinate = limitOf(this, rect);
        return coordinate - old;
    }

    /**
     * Moves this edge to the touch point (x for LEFT/RIGHT, y for TOP/BOTTOM), snapping it to the
     * image rect when it comes within snapMargin of it or passes it, and keeping the window at
     * least MIN_CROP_LENGTH_PX long in both directions for the given aspect ratio.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapMargin,
                                 float aspectRatio) {
        switch (this) {
            case LEFT: {
                float min = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio);
                float value = x - imageRect.left < snapMargin ? imageRect.left : x;
                coordinate = Math.min(value, RIGHT.coordinate - min);
                break;
            }
            case RIGHT: {
                float min = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio);
                float value = imageRect.right - x < snapMargin ? imageRect.right : x;
                coordinate = Math.max(value, LEFT.coordinate + min);
                break;
            }
            case TOP: {
                float min = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio);
                float value = y - imageRect.top < snapMargin ? imageRect.top : y;
                coordinate = Math.min(value, BOTTOM.coordinate - min);
                break;
            }
            default: {
                float min = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio);
                float value = imageRect.bottom - y < snapMargin ? imageRect.bottom : y;
                coordinate = Math.max(value, TOP.coordinate + min);
                break;
            }
        }
    }

    /**
     * Moves this edge so the window gets the aspect ratio (width / height); the other three edges
     * stay.
     */
    public void adjustToAspectRatio(float aspectRatio) {
        coordinate = ratioCoordinate(this, LEFT.coordinate, TOP.coordinate, RIGHT.coordinate,
                BOTTOM.coordinate, aspectRatio);
    }

    /**
     * Tells whether snapping the other edge to the rect (its opposite edge moving back by the same
     * distance) and then fitting this edge to the aspect ratio would leave the rect.
     */
    public boolean isNewRectOutOfBounds(CropEdge edge, Rect imageRect, float aspectRatio) {
        float[] c = new float[] { LEFT.coordinate, TOP.coordinate, RIGHT.coordinate,
                BOTTOM.coordinate };
        float moved = limitOf(edge, imageRect) - c[edge.ordinal()];
        c[edge.ordinal()] += moved;
        c[(edge.ordinal() + 2) % 4] -= moved;
        c[ordinal()] = ratioCoordinate(this, c[0], c[1], c[2], c[3], aspectRatio);
        return c[0] < imageRect.left || c[1] < imageRect.top || c[2] > imageRect.right
                || c[3] > imageRect.bottom || c[2] <= c[0] || c[3] <= c[1];
    }

    private static float limitOf(CropEdge edge, Rect rect) {
        switch (edge) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    private static float ratioCoordinate(CropEdge edge, float left, float top, float right,
                                         float bottom, float aspectRatio) {
        switch (edge) {
            case LEFT:
                return right - CropMath.calculateWidth(top, bottom, aspectRatio);
            case RIGHT:
                return left + CropMath.calculateWidth(top, bottom, aspectRatio);
            case TOP:
                return bottom - CropMath.calculateHeight(left, right, aspectRatio);
            default:
                return top + CropMath.calculateHeight(left, right, aspectRatio);
        }
    }
}
