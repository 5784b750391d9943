package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;
import com.cyralin.framework.widget.cropper.util.CropMath;

/**
 * Handles dragging the top or bottom edge, with left and right following to keep the ratio.
 */
class TopBottomHandler extends BaseHandler {

    private CropEdge edge;

    TopBottomHandler(CropEdge edge) {
        // The edge goes in the TOP/BOTTOM slot of the base pair; the LEFT/RIGHT slot stays null.
        super(edge, null);
        this.edge = edge;
    }

    @Override
    void drag(float x, float y, float aspectRatio, Rect limits,
              float snapMargin) {
        edge.adjustCoordinate(x, y, limits, snapMargin, aspectRatio);

        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();

        // Calculate what the left and right edges should be in order to maintain
        // the correct aspect ratio, keeping them centered.
        final float targetWidth = CropMath.calculateWidth(top, CropEdge.BOTTOM.getCoordinate(), aspectRatio);
        final float currentWidth = right - left;
        // Half the width change is applied to each side so the window stays centered. A target of
        // 300 and a current width of 200 move each side out by 50.
        final float halfWidthChange = (targetWidth - currentWidth) / 2;
        left = left - halfWidthChange;
        right = halfWidthChange + right;

        CropEdge.LEFT.setCoordinate(left);
        CropEdge.RIGHT.setCoordinate(right);

        // If the suggested left or right edge is outside bounds, then adjust
        // the top and bottom edges to compensate, maintaining the aspect ratio.
        if (CropEdge.LEFT.isOutsideMargin(limits, snapMargin) && !edge.isNewRectOutOfBounds(CropEdge.LEFT, limits, aspectRatio)) {
            float adjustX = CropEdge.LEFT.snapToRect(limits);

            CropEdge.RIGHT.offset(-adjustX);

            edge.adjustToAspectRatio(aspectRatio);
        }
        // This is checked even after the LEFT branch, so both sides can be clamped in one drag.
        if (CropEdge.RIGHT.isOutsideMargin(limits, snapMargin) && !edge.isNewRectOutOfBounds(CropEdge.RIGHT, limits, aspectRatio)) {
            float adjustX = CropEdge.RIGHT.snapToRect(limits);

            CropEdge.LEFT.offset(-adjustX);

            edge.adjustToAspectRatio(aspectRatio);
        }
    }

}
