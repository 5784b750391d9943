/*
 * Looks up a drawable resource by name and returns it as a Bitmap. A bitmap drawable hands over
 * its own bitmap; any other kind is rendered into a new ARGB_8888 bitmap of its intrinsic size.
 */
package com.cyralin.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    /** The drawable resource with this name as a bitmap, or null when there is none. */
    public static Bitmap loadBitmap(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has this name.
            if (id == 0) {
                return null;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables without an intrinsic size report -1, such as a plain color, so they are
            // rendered at 48 by 48 pixels.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
