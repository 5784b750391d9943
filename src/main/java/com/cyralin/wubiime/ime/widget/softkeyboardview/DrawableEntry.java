/*
 * Pairs a position with normal and pressed drawables for one key.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.graphics.drawable.Drawable;

class DrawableEntry {
    int position;
    Drawable normalDrawable;
    Drawable pressedDrawable;
}
