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
    private CropEdge verticalEdge;
    /**
     * Holds LEFT or RIGHT, or null for a top/bottom side handler.
     */
    private CropEdge horizontalEdge;

    BaseHandler(CropEdge verticalEdge, CropEdge horizontalEdge) {
        this.verticalEdge = verticalEdge;
        this.horizontalEdge = horizontalEdge;

        // There is one pair per handler and it is reused. selectEdges overwrites its primary and
        // secondary, so a pair returned earlier changes on the next call.
        edgePair = new EdgePair(this.verticalEdge, this.horizontalEdge);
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
        float a = measureGap(x, y);
        if (a > aspectRatio) {
            edgePair.primary = horizontalEdge;
            edgePair.secondary = verticalEdge;
        } else {
            edgePair.primary = verticalEdge;
            edgePair.secondary = horizontalEdge;
        }
        return edgePair;
    }

    /**
     * 计算手指点位于所拖动的边上时剪切框的宽高比
     */
    private float measureGap(float x, float y) {

        // The dragged edges take the touch position, the others keep their coordinates.
        final float edgeX = horizontalEdge == CropEdge.LEFT ? x : CropEdge.LEFT.getCoordinate();
        final float edgeY = verticalEdge == CropEdge.TOP ? y : CropEdge.TOP.getCoordinate();
        final float edgeRight = horizontalEdge == CropEdge.RIGHT ?
                x : CropEdge.RIGHT.getCoordinate();
        final float edgeBottom = verticalEdge == CropEdge.BOTTOM ?
                y : CropEdge.BOTTOM.getCoordinate();

        return CropMath.calculateAspectRatio(edgeX, edgeY, edgeRight, edgeBottom);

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
