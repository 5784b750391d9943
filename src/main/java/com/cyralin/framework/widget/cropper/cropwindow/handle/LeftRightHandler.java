package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;
import com.cyralin.framework.widget.cropper.util.CropMath;

/**
 * Handles dragging the left or right edge.
 */
class LeftRightHandler extends BaseHandler {

    private CropEdge edge;

    LeftRightHandler(CropEdge edge) {
        // The edge goes in the LEFT/RIGHT slot of the base pair; the TOP/BOTTOM slot stays null.
        super(null, edge);
        this.edge = edge;
    }


    @Override
    void drag(float x, float y, float aspectRatio, Rect limits,
              float snapMargin) {

        /****************************
         * 1、调整所操作的边的位置（左或右）
         * 2、根据比例调整对边的位置（通过所操作的边来进行调整，对边要根据比例，进行移动）
         * 3、调整完成后，若对边出界（不独指越界，可能是对边与操作的边相交了），
         *     对边回滚移动的距离、相反调整异边。（这里可以理解为，调整对边后，发现不合适马上调整回来，而后，对异边进行调整）
         ****************************/
        edge.adjustCoordinate(x, y, limits, snapMargin, aspectRatio);

        float top = CropEdge.TOP.getCoordinate();
        float left = CropEdge.LEFT.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();

        // Calculate what the top and bottom edges should be in order to
        // maintain the correct aspect ratio, keeping them centered.
        final float targetHeight = CropMath.calculateHeight(left, right, aspectRatio);
        final float currentHeight = bottom - top;
        // Half the height change is split between top and bottom so the window stays centered. A
        // target of 120 and a current height of 100 move each edge out by 10.
        final float halfHeightChange = (targetHeight - currentHeight) / 2;
        top = top - halfHeightChange;
        bottom = halfHeightChange + bottom;

        CropEdge.TOP.setCoordinate(top);
        CropEdge.BOTTOM.setCoordinate(bottom);

        // If the new top or bottom edge exceeds a limit, then hold that edge
        // at the limit and adjust the other edge to maintain the aspect ratio.
        if (CropEdge.TOP.isOutsideMargin(limits, snapMargin) &&
                !edge.isNewRectOutOfBounds(CropEdge.TOP, limits, aspectRatio)) {
            float adjustY = CropEdge.TOP.snapToRect(limits);

            CropEdge.BOTTOM.offset(-adjustY);

            edge.adjustToAspectRatio(aspectRatio);
        }
        // This is checked even after the TOP branch, so both edges can be clamped in one drag.
        if (CropEdge.BOTTOM.isOutsideMargin(limits, snapMargin) &&
                !edge.isNewRectOutOfBounds(CropEdge.BOTTOM, limits, aspectRatio)) {
            float adjustY = CropEdge.BOTTOM.snapToRect(limits);

            CropEdge.TOP.offset(-adjustY);

            edge.adjustToAspectRatio(aspectRatio);
        }
    }
}
