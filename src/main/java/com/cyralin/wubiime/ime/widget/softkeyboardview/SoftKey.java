/*
 * Holds one soft-keyboard key: where it sits as fractions of the keyboard, the pixel rect that
 * layout derives from those fractions, and what the key shows and sends. applyToggleStates picks
 * at most one ToggleState that the given ToggleStates has switched on. The getters for code,
 * label, output text and icon then prefer that state's non-null fields over the key's own.
 * contains and getRegion test touch points against the rect, and all four edges stay 0 until
 * layout runs. copy makes a key with its own BalloonLayout and its own toggle-state list.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * One key. Its place is kept as fractions of the keyboard size and turned into the pixel rect
 * (left, top, right, bottom) by layout. Active toggle states replace code, label, icon and text.
 */
public class SoftKey implements Cloneable {
    /**
     * Pixel edges written by layout; right and bottom are exclusive, as contains, getWidth and
     * getHeight use them.
     */
    public int left, top, right, bottom;
    // getRegion 的返回值
    public int upRegion = 1;
    public int leftRegion = 2;
    public int rightRegion = 3;
    public String hintText;
    public BalloonLayout balloonLayout = new BalloonLayout();

    int code;
    String label;
    String topLabel;
    String bottomLabel;
    String text;
    Drawable icon;
    Drawable balloonIcon;
    int styleIndex;
    boolean balloon;
    boolean repeatable;
    /**
     * Fractions of the keyboard size; for example xRatio 0.1 and widthRatio 0.1 on a width of 1080
     * give left 108 and right 216.
     */
    float xRatio, yRatio, widthRatio, heightRatio;
    /**
     * Raw list of ToggleState; applyToggleStates scans it in order, so when several states are on,
     * the earliest listed one wins.
     */
    List toggleStates = new ArrayList();

    /**
     * The matched state, or null when nothing matched or applyToggleStates got null.
     */
    private ToggleState activeState;
    private boolean upperCase;

    /** The balloon's size mode: non-zero takes the larger text size. */
    public static class BalloonLayout {
        int mode;

        public int getMode() {
            return mode;
        }
    }

    /** A key's look and output while the toggle state stateId is on; null fields keep the key's own. */
    static class ToggleState {
        int stateId;
        /**
         * Integer rather than int, so that null can mean "keep the key's code" while 0 still
         * counts as a real override.
         */
        Integer code;
        String label;
        String text;
        Drawable icon;
    }

    /**
     * Right and bottom truncate the summed ratio instead of adding a truncated width. When one
     * key's x plus width ratio equals the next key's x ratio, both truncate the same product and
     * share an edge with no gap.
     */
    public void layout(int width, int height) {
        left = (int) (xRatio * width);
        top = (int) (yRatio * height);
        right = (int) ((xRatio + widthRatio) * width);
        bottom = (int) ((yRatio + heightRatio) * height);
    }

    /**
     * Clears the match and the case flag first, so passing null removes any earlier toggle from
     * this key.
     */
    void applyToggleStates(ToggleStates states) {
        activeState = null;
        upperCase = false;
        if (states == null) {
            return;
        }
        for (int i = 0; i < toggleStates.size(); i++) {
            ToggleState state = (ToggleState) toggleStates.get(i);
            if (states.hasState(state.stateId)) {
                activeState = state;
                break;
            }
        }
        upperCase = states.isUpperCase();
    }

    public boolean contains(int x, int y) {
        // Half-open, so a point on a shared edge belongs to only one of the two neighbours.
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * The checks run in order and above-the-top wins. With left 100 and top 50, the point (90, 40)
     * gives upRegion, not leftRegion. A point below the key but within its horizontal span, or
     * inside it, gives 0.
     */
    public int getRegion(int x, int y) {
        if (y < top) {
            return upRegion;
        } else if (x < left) {
            return leftRegion;
        } else if (x >= right) {
            return rightRegion;
        }
        return 0;
    }

    public int getCode() {
        if (activeState != null && activeState.code != null) {
            return activeState.code.intValue();
        }
        return code;
    }

    // 系统键值 (KeyEvent)
    public boolean isNormalKey() {
        return getCode() > 0;
    }

    public String getLabel() {
        String result = label;
        if (activeState != null && activeState.label != null) {
            result = activeState.label;
        }
        int c = getCode();
        // Upper-cases only when the effective code, after any toggle override, is a letter keycode
        // A to Z. A digit or symbol key keeps its label even with upperCase on.
        if (upperCase && result != null && c >= KeyEvent.KEYCODE_A && c <= KeyEvent.KEYCODE_Z) {
            result = result.toUpperCase();
        }
        return result;
    }

    public String getTopLabel() {
        return topLabel;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    /**
     * Same precedence as getCode: a non-null field of the active state replaces the key's own
     * text, and the icon is chosen the same way.
     */
    public String getOutputText() {
        if (activeState != null && activeState.text != null) {
            return activeState.text;
        }
        return text;
    }

    public Drawable getIcon() {
        if (activeState != null && activeState.icon != null) {
            return activeState.icon;
        }
        return icon;
    }

    public Drawable getBalloonIcon() {
        return balloonIcon;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    public boolean hasBalloon() {
        return balloon;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * clone is shallow, so the copy would otherwise share both mutable members with the original.
     */
    SoftKey copy() {
        try {
            SoftKey key = (SoftKey) clone();
            // A fresh BalloonLayout, so a change to the copy's mode leaves the original's alone.
            key.balloonLayout = new BalloonLayout();
            key.balloonLayout.mode = balloonLayout.mode;
            // A new list, so adding or removing states on the copy leaves the original's list as
            // it is; the ToggleState objects inside are still shared.
            key.toggleStates = new ArrayList(toggleStates);
            return key;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
