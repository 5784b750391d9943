/*
 * Reads dimension, color and string-array values from the context's resources.
 */
package com.cyralin.framework.utils;

import android.content.Context;

/**
 * Resource value helpers.
 */
public class DimenUtils {

    /** The dimension in pixels, truncated to whole pixels. */
    public static int getDimension(Context context, int resId) {
        return (int) context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // Rounds to whole pixels, and a nonzero size gives at least one pixel; e.g. 10.6px gives
        // 11 here where getDimension gives 10.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(Context context, int resId) {
        // The color as a packed ARGB int.
        return context.getResources().getColor(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
