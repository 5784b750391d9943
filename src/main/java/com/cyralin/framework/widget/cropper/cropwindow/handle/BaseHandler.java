package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;
import com.cyralin.framework.widget.cropper.cropwindow.edge.EdgePair;
import com.cyralin.framework.widget.cropper.util.CropMath;

abstract class BaseHandler {

    // These are stored so we don't needlessly instantiate
    private EdgePair edgePair;
    /**
     * Holds TOP or BOTTOM, or null for a left/right side handler.
     */
    private CropEdge topBottomEdge;
    /**
     * Holds LEFT or RIGHT, or null for a top/bottom side handler.
     */
    private CropEdge leftRightEdge;

    BaseHandler(CropEdge topBottomEdge, CropEdge leftRightEdge) {
        this.topBottomEdge = topBottomEdge;
        this.leftRightEdge = leftRightEdge;

        // There is one pair per handler and it is reused. selectEdges overwrites its primary and
        // secondary, so a pair returned earlier changes on the next call.
        edgePair = new EdgePair(this.topBottomEdge, this.leftRightEdge);
    }

    abstract void drag(float x, float y,
                       float aspectRatio,
                       Rect imageRect,
                       float snapMargin);

    EdgePair getEdgePair() {
        return edgePair;
    }

    /**
     * If the ratio with the dragged corner at the touch exceeds aspectRatio, LEFT or RIGHT follows
     * the touch. Otherwise, including on a tie, TOP or BOTTOM does.
     */
    EdgePair selectEdges(float x, float y, float aspectRatio) {
        float ratio = aspectRatioAtTouch(x, y);
        if (ratio > aspectRatio) {
            edgePair.primary = leftRightEdge;
            edgePair.secondary = topBottomEdge;
        } else {
            edgePair.primary = topBottomEdge;
            edgePair.secondary = leftRightEdge;
        }
        return edgePair;
    }

    /**
     * 计算手指点位于所拖动的边上时剪切框的宽高比
     */
    private float aspectRatioAtTouch(float x, float y) {

        // The dragged edges take the touch position, the others keep their coordinates.
        final float edgeLeft = leftRightEdge == CropEdge.LEFT ? x : CropEdge.LEFT.getCoordinate();
        final float edgeTop = topBottomEdge == CropEdge.TOP ? y : CropEdge.TOP.getCoordinate();
        final float edgeRight = leftRightEdge == CropEdge.RIGHT ?
                x : CropEdge.RIGHT.getCoordinate();
        final float edgeBottom = topBottomEdge == CropEdge.BOTTOM ?
                y : CropEdge.BOTTOM.getCoordinate();

        return CropMath.calculateAspectRatio(edgeLeft, edgeTop, edgeRight, edgeBottom);

    }

    /**
     * Moves whichever of primary and secondary the last selectEdges call set; null edges are
     * skipped.
     */
    void adjustEdges(float x, float y, Rect rect, float snapMargin) {
        EdgePair edgePair = getEdgePair();
        CropEdge edge1 = edgePair.primary;
        CropEdge edge2 = edgePair.secondary;

        // Adjust the corresponding edges.
        if (edge1 != null) {
            edge1.adjustCoordinate(x, y, rect, snapMargin, 1);
        }

        if (edge2 != null) {
            edge2.adjustCoordinate(x, y, rect, snapMargin, 1);
        }
    }
}
