/*
 * Moves the whole crop window so that its center lands on the touch point, keeping its width and
 * height, then pushes it back inside the limits rectangle. Both drag and adjustEdges do the same
 * thing, and aspectRatio is ignored because the size never changes here.
 */
package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;

class CenterHandler extends BaseHandler {

    /**
     * Both edges are null because a center drag has no single edge pair, so the EdgePair held by
     * BaseHandler carries nulls and selectEdges is not meant for this handler.
     */
    CenterHandler() {
        super(null, null);
    }

    @Override
    void drag(float x, float y, float aspectRatio, Rect limits,
              float snapMargin) {
        adjustEdges(x, y, limits, snapMargin);
    }

    @Override
    void adjustEdges(float x, float y, Rect limits, float snapMargin) {

        final float left = CropEdge.LEFT.getCoordinate();
        final float top = CropEdge.TOP.getCoordinate();
        final float right = CropEdge.RIGHT.getCoordinate();
        final float bottom = CropEdge.BOTTOM.getCoordinate();

        // The offsets shift the current center onto the touch; for example, left 100 and right 300
        // give a center of 200, so x = 250 yields offsetX = 50 and both edges move right by 50,
        // keeping the width at 200.
        final float offsetX = x - (left + right) / 2;
        final float offsetY = y - (top + bottom) / 2;

        CropEdge.LEFT.offset(offsetX);
        CropEdge.TOP.offset(offsetY);
        CropEdge.RIGHT.offset(offsetX);
        CropEdge.BOTTOM.offset(offsetY);

        // Only one side per axis is corrected, with LEFT checked before RIGHT; the value
        // snapToRect returns is applied to the opposite edge too, so both sides move together and
        // the window size is kept.
        if (CropEdge.LEFT.isOutsideMargin(limits, snapMargin)) {
            float adjustX = CropEdge.LEFT.snapToRect(limits);
            CropEdge.RIGHT.offset(adjustX);
        } else if (CropEdge.RIGHT.isOutsideMargin(limits, snapMargin)) {
            float adjustX = CropEdge.RIGHT.snapToRect(limits);
            CropEdge.LEFT.offset(adjustX);
        }

        if (CropEdge.TOP.isOutsideMargin(limits, snapMargin)) {
            float adjustY = CropEdge.TOP.snapToRect(limits);
            CropEdge.BOTTOM.offset(adjustY);
        } else if (CropEdge.BOTTOM.isOutsideMargin(limits, snapMargin)) {
            float adjustY = CropEdge.BOTTOM.snapToRect(limits);
            CropEdge.TOP.offset(adjustY);
        }
    }

}
