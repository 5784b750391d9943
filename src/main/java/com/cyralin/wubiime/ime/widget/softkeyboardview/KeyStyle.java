/*
 * Holds one key look: normal and pressed backgrounds, text colours for each state and a balloon
 * colour, under the index that keys use to pick it. The colour fields start with fixed defaults;
 * setColors replaces all five at once, and the getters return the current values.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.graphics.drawable.Drawable;

/**
 * Backgrounds and text colours of one key style; the index is the key's style index.
 */
public class KeyStyle {
    private int index;
    private Drawable normalBackground;
    private Drawable pressedBackground;
    /**
     * The defaults are opaque ARGB values. The XML loader passes these getters as fallbacks, so an
     * omitted colour attribute keeps its default.
     */
    private int primaryColor = 0xff222222;
    private int pressedPrimaryColor = 0xffffffff;
    private int secondaryColor = 0xff777777;
    private int pressedSecondaryColor = 0xffdddddd;
    private int balloonColor = 0xff222222;

    public KeyStyle(int index, Drawable normal, Drawable pressed) {
        this.index = index;
        this.normalBackground = normal;
        this.pressedBackground = pressed;
    }

    public void setColors(int primary, int pressedPrimary, int secondary, int pressedSecondary, int balloon) {
        this.primaryColor = primary;
        this.pressedPrimaryColor = pressedPrimary;
        this.secondaryColor = secondary;
        this.pressedSecondaryColor = pressedSecondary;
        this.balloonColor = balloon;
    }

    public int getIndex() {
        return index;
    }

    public Drawable getNormalBackground() {
        return normalBackground;
    }

    public Drawable getPressedBackground() {
        return pressedBackground;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getPressedPrimaryColor() {
        return pressedPrimaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getPressedSecondaryColor() {
        return pressedSecondaryColor;
    }

    public int getBalloonColor() {
        return balloonColor;
    }
}
