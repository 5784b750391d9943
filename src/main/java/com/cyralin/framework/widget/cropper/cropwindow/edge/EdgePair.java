package com.cyralin.framework.widget.cropper.cropwindow.edge;

/**
 * The edge that follows the touch (primary) and the one moved after it (secondary); either may be
 * null.
 */
public class EdgePair {

    public CropEdge primary;
    public CropEdge secondary;

    public EdgePair(CropEdge primary, CropEdge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
