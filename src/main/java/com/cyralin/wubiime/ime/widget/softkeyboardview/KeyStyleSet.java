/*
 * Holds one keyboard style: its background, shadow and selected drawables, its label sizes, a list
 * of key styles, and two lists sorted by position, one of keys and one of normal and pressed
 * drawable pairs. The add methods insert each entry in ascending position order. The get methods
 * scan from the front and stop at the first entry whose position is not below the one asked for,
 * so every lookup depends on that order. A missing position returns null rather than raising an
 * error.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.graphics.drawable.Drawable;

import java.util.Vector;

public class KeyStyleSet {
    private int styleId;
    private Drawable background;
    private Drawable selectedDrawable;
    private Drawable shadowDrawable;
    private float keyLabelSize = 0;
    private float secondaryLabelSize = 0;
    /**
     * Key styles in index order. addKeyStyle only appends a style whose index equals the current
     * size, so element i always has index i.
     */
    private Vector keyStyles;
    /**
     * drawableEntries and keyEntries are kept sorted by ascending position. They are only filled
     * through the insertion loops below.
     */
    private Vector drawableEntries;
    private Vector keyEntries;

    public KeyStyleSet(int styleId) {
        this.keyStyles = new Vector();
        this.drawableEntries = new Vector();
        this.keyEntries = new Vector();
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Any number that is out of range, including a negative one, returns null instead of throwing.
     */
    public KeyStyle getKeyStyleAt(int number) {
        if (number < 0 || number >= keyStyles.size()) {
            return null;
        }
        return (KeyStyle) keyStyles.elementAt(number);
    }

    /**
     * Only constructs the style. It does not join this set until it is passed to addKeyStyle.
     */
    public KeyStyle createKeyStyle(int number, Drawable normal, Drawable pressed) {
        return new KeyStyle(number, normal, pressed);
    }

    public void setLabelSizes(float keyLabelSize, float secondaryLabelSize) {
        this.keyLabelSize = keyLabelSize;
        this.secondaryLabelSize = secondaryLabelSize;
    }

    public void addKeyAtPosition(int number, SoftKey key) {
        if (key == null) {
            return;
        }
        PositionedKey pkey = new PositionedKey();
        pkey.position = number;
        pkey.key = key;

        // Finds the first entry whose position is at least number and inserts before it, so a
        // duplicate position goes in front of the older entry and getKeyAtPosition returns the
        // newest. Example: positions [1, 4, 7] plus a new 4 gives [1, 4 new, 4 old, 7].
        int i = 0, n = keyEntries.size();
        for (; i < n; i++) {
            if (((PositionedKey) keyEntries.get(i)).position >= number) {
                break;
            }
        }

        keyEntries.add(i, pkey);
    }

    public void setBackgrounds(Drawable keyboardback, Drawable kbShadow, Drawable kbSelected) {
        this.background = keyboardback;
        this.shadowDrawable = kbShadow;
        this.selectedDrawable = kbSelected;
    }

    public boolean addKeyStyle(KeyStyle keystyle) {
        // Example: with two styles held, a style with index 2 is appended and true is returned; a
        // style with index 1 or 3 is rejected with false.
        if (keyStyles.size() != keystyle.getIndex()) {
            return false;
        }
        this.keyStyles.add(keystyle);
        return true;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getNormalDrawable(int number) {
        int i = 0, n = this.drawableEntries.size();

        for (i = 0; i < n; ++i) {
            DrawableEntry de = (DrawableEntry) this.drawableEntries.get(i);
            // Because the list is sorted, the first position at or above number decides the
            // result: an equal position returns its drawable, and a larger one means number is
            // absent. Example: for positions [1, 4, 7], number 5 stops at 7 and returns null.
            if (de.position >= number) {
                if (de.position == number) {
                    return de.normalDrawable;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public void addDrawableEntry(int number, Drawable normal, Drawable pressed) {
        // Both drawables are required. A pair with one missing drawable is dropped without notice.
        if (normal == null || pressed == null) {
            return;
        }
        DrawableEntry entry = new DrawableEntry();
        entry.normalDrawable = normal;
        entry.pressedDrawable = pressed;
        entry.position = number;
        int i = 0, n = drawableEntries.size();

        while (i < n) {
            DrawableEntry current = (DrawableEntry) drawableEntries.get(i);
            // Uses the same ordering rule as addKeyAtPosition, so an entry with an equal position
            // goes ahead of the existing ones.
            if (entry.position <= current.position) {
                break;
            }
            ++i;
        }
        drawableEntries.add(i, entry);
    }

    public float getKeyLabelSize() {
        return this.keyLabelSize;
    }

    public Drawable getPressedDrawable(int number) {
        int i = 0, n = drawableEntries.size();

        while (i < n) {
            DrawableEntry de = (DrawableEntry) drawableEntries.get(i);
            // Uses the same sorted early-exit lookup as getNormalDrawable and returns the pressed
            // drawable of the matching entry.
            if (de.position >= number) {
                if (de.position == number) {
                    return de.pressedDrawable;
                } else {
                    return null;
                }
            }
            ++i;
        }
        return null;
    }

    public float getSecondaryLabelSize() {
        return this.secondaryLabelSize;
    }

    public SoftKey getKeyAtPosition(int number) {
        int i = 0, n = this.keyEntries.size();
        for (i = 0; i < n; ++i) {
            PositionedKey pkey = (PositionedKey) keyEntries.get(i);
            // Sorted early-exit lookup. When positions repeat, the key added most recently is
            // found first.
            if (pkey.position >= number) {
                if (pkey.position == number) {
                    return pkey.key;
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
