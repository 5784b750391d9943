package com.cyralin.framework.widget.cropper.util;

/**
 * Ratio arithmetic for the crop window; a ratio is always width / height.
 */
public class CropMath {

    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    public static float calculateHeight(float left, float right, float aspectRatio) {
        return (right - left) / aspectRatio;
    }

    public static float calculateWidth(float top, float bottom, float aspectRatio) {
        return (bottom - top) * aspectRatio;
    }
}
