/*
 * Drags one corner while holding the aspect ratio. One edge of the corner follows the touch and
 * the other is recomputed from it; which edge plays which role is decided again on every move.
 */
package com.cyralin.framework.widget.cropper.cropwindow.handle;

import android.graphics.Rect;
import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;
import com.cyralin.framework.widget.cropper.cropwindow.edge.EdgePair;

/**
 * Handles dragging a corner.
 */
class CornerHandler extends BaseHandler {

    CornerHandler(CropEdge topBottomEdge, CropEdge leftRightEdge) {
        super(topBottomEdge, leftRightEdge);
    }

    @Override
    void drag(float x, float y, float aspectRatio, Rect limits,
              float snapMargin) {

        // selectEdges compares the ratio the window would have at the touch with aspectRatio, so
        // the roles can swap in the middle of a drag.
        final EdgePair edges = selectEdges(x, y, aspectRatio);
        final CropEdge followedEdge = edges.primary;
        final CropEdge derivedEdge = edges.secondary;

        followedEdge.adjustCoordinate(x, y, limits, snapMargin, aspectRatio);

        derivedEdge.adjustToAspectRatio(aspectRatio);

        // If the recomputed edge passes the margin, it is snapped and the followed edge is rebuilt
        // from it, so the ratio still holds but the corner may not reach the touch.
        if (derivedEdge.isOutsideMargin(limits, snapMargin)) {
            derivedEdge.snapToRect(limits);
            followedEdge.adjustToAspectRatio(aspectRatio);
        }
    }

}
