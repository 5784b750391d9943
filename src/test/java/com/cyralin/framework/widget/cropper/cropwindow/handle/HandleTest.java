package com.cyralin.framework.widget.cropper.cropwindow.handle;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.cyralin.framework.widget.cropper.cropwindow.edge.CropEdge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleTest {

    private final Rect image = new Rect(0, 0, 400, 300);

    @Before
    public void setUp() {
        CropEdge.LEFT.setCoordinate(100);
        CropEdge.TOP.setCoordinate(100);
        CropEdge.RIGHT.setCoordinate(300);
        CropEdge.BOTTOM.setCoordinate(200);
    }

    @Test
    public void dragMovesTheHandlesEdgesAndSnapsToTheImage() {
        Handle.LEFT.adjustEdges(150, 120, image, 10);
        assertWindow(150, 100, 300, 200);

        // Within the snap margin of the image's left side: the edge lands on it.
        Handle.LEFT.adjustEdges(6, 120, image, 10);
        assertWindow(0, 100, 300, 200);

        // The centre follows the touch; past the right side the window is pushed back whole.
        Handle.CENTER.drag(350, 150, 1f, image, 10);
        assertWindow(100, 100, 400, 200);
    }

    @Test
    public void fixedRatioCornerDragKeepsTheRatioInsideTheImage() {
        Handle.BOTTOM_RIGHT.drag(340, 190, 2f, image, 10);
        assertWindow(100, 100, 340, 220);

        // Dragged far out: the window stops at the image's right side and stays 2:1.
        Handle.BOTTOM_RIGHT.drag(395, 296, 2f, image, 10);
        assertWindow(100, 100, 400, 250);
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, CropEdge.LEFT.getCoordinate(), 0.01f);
        assertEquals(top, CropEdge.TOP.getCoordinate(), 0.01f);
        assertEquals(right, CropEdge.RIGHT.getCoordinate(), 0.01f);
        assertEquals(bottom, CropEdge.BOTTOM.getCoordinate(), 0.01f);
    }
}
