package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;
import com.cyralin.framework.widget.cropper.cropwindow.edge.EdgePair;

/**
 * Handles dragging a corner.
 */
class CornerHandler extends BaseHandler {

    CornerHandler(CropEdge verticalEdge, CropEdge horizontalEdge) {
        super(verticalEdge, horizontalEdge);
    }

    @Override
    void drag(float x, float y, float aspectRatio, Rect limits,
              float snapMargin) {

        // Chooses again on every drag which edge follows the finger. The other edge is derived
        // from the ratio.
        final EdgePair edges = selectEdges(x, y, aspectRatio);
        final CropEdge edgeX = edges.primary;
        final CropEdge edgeY = edges.secondary;

        edgeX.adjustCoordinate(x, y, limits, snapMargin, aspectRatio);

        edgeY.adjustToAspectRatio(aspectRatio);

        // If the derived edge leaves the limits, it is held there and the followed edge is
        // recomputed from it instead.
        if (edgeY.isOutsideMargin(limits, snapMargin)) {
            edgeY.snapToRect(limits);
            edgeX.adjustToAspectRatio(aspectRatio);
        }
    }

}
