package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;

/**
 * Handles all the possible touch interactions with the crop window
 */
public enum Handle {
    /**
     * Corner handlers take TOP or BOTTOM first and LEFT or RIGHT second, because aspectRatioAtTouch in
     * BaseHandler compares them in that order.
     */
    TOP_LEFT(new CornerHandler(CropEdge.TOP, CropEdge.LEFT)),
    TOP_RIGHT(new CornerHandler(CropEdge.TOP, CropEdge.RIGHT)),
    BOTTOM_LEFT(new CornerHandler(CropEdge.BOTTOM, CropEdge.LEFT)),
    BOTTOM_RIGHT(new CornerHandler(CropEdge.BOTTOM, CropEdge.RIGHT)),
    /**
     * Side handlers put their edge in the slot that matches that order, leaving the other slot
     * null.
     */
    LEFT(new LeftRightHandler(CropEdge.LEFT)),
    TOP(new TopBottomHandler(CropEdge.TOP)),
    RIGHT(new LeftRightHandler(CropEdge.RIGHT)),
    BOTTOM(new TopBottomHandler(CropEdge.BOTTOM)),
    /**
     * CENTER has no edges of its own and moves all four edges.
     */
    CENTER(new CenterHandler());

    /**
     * The handler that moves the edges for this handle.
     */
    private BaseHandler mHandler;

    Handle(BaseHandler handler) {
        mHandler = handler;
    }

    /**
     * Update crop window based on the pressed handle's new position.
     *
     * @param x             the x position of the pressed handle
     * @param y             the y position of the pressed handle
     * @param aspectRatio   the target aspect ratio
     * @param imageRect     the bounding box of the image that is being cropped
     * @param snapMargin    the margin within which an edge snaps to the image bounds
     */
    public void drag(float x, float y,
                     float aspectRatio,
                     Rect imageRect,
                     float snapMargin) {

        mHandler.drag(x, y, aspectRatio, imageRect, snapMargin);
    }

    /**
     * Moves edges to the point without the ratio handling done in drag. CENTER overrides this; the
     * other handlers use BaseHandler's version.
     */
    public void adjustEdges(float x, float y, Rect rect, float snapMargin) {
        mHandler.adjustEdges(x, y, rect, snapMargin);
    }
}
