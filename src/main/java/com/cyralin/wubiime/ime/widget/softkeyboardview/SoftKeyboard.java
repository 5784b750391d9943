/*
 * Holds a keyboard's rows of SoftKey in load order, together with its background and key gaps, and
 * passes the current ToggleStates and keyboard size to every key. setToggleStates and applySize
 * walk all rows, hidden ones included, so keys are already current when their row shows again.
 * getRow and findKeyAt skip any row whose rowId is neither -1 nor the active row id. findKeyAt
 * tests the pixel rects that applySize sets, so it needs applySize to have run first.
 */
package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard loaded from XML: its rows, background and key gaps. Rows with a row id show only
 * while the toggle states name that row id (skb_row_id_en, 0, when none are set).
 */
public class SoftKeyboard {
    private int keyboardId;
    private int styleId;
    private Drawable background;
    // 按键间隙, dp
    private float keyXGap;
    private float keyYGap;
    /**
     * Raw list of KeyRow in the order addRow received them; that order decides which key findKeyAt
     * tries first.
     */
    private List rows = new ArrayList();
    /**
     * Null until setToggleStates is called; getRow then takes the active row id to be 0.
     */
    private ToggleStates toggleStates;
    private boolean dirty;

    /**
     * styleId stays 0 until setStyleId, and rows start empty until addRow fills them.
     */
    public SoftKeyboard(int keyboardId, Drawable background, float keyXGap, float keyYGap) {
        this.keyboardId = keyboardId;
        this.background = background;
        this.keyXGap = keyXGap;
        this.keyYGap = keyYGap;
    }

    void addRow(KeyRow row) {
        rows.add(row);
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Null for a row that the current row id hides. */
    public KeyRow getRow(int index) {
        KeyRow row = (KeyRow) rows.get(index);
        int rowId = toggleStates == null ? 0 : toggleStates.getRowId();
        // A rowId of -1 shows under every row id. With row id 0 active, a row of id 0 shows and a
        // row of id 1 gives null.
        if (row.rowId != -1 && row.rowId != rowId) {
            return null;
        }
        return row;
    }

    /**
     * Returns the first key, going row by row and then key by key, whose half-open rect holds the
     * point, or null. Hidden rows are skipped through getRow.
     */
    public SoftKey findKeyAt(int x, int y) {
        for (int i = 0; i < rows.size(); i++) {
            KeyRow row = getRow(i);
            if (row == null) {
                continue;
            }
            for (int j = 0; j < row.keys.size(); j++) {
                SoftKey key = (SoftKey) row.keys.get(j);
                if (key.contains(x, y)) {
                    return key;
                }
            }
        }
        return null;
    }

    public int getOffsetX(Context context) {
        // Converts the dp gap to whole pixels by screen density and truncates, so 2.5 dp at
        // density 3.0 gives 7 px.
        return (int) (keyXGap * context.getResources().getDisplayMetrics().density);
    }

    public int getOffsetY(Context context) {
        return (int) (keyYGap * context.getResources().getDisplayMetrics().density);
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * Pushes the states to every key in every row, hidden rows included; passing null clears each
     * key's toggle override.
     */
    public void setToggleStates(ToggleStates toggleStates) {
        this.toggleStates = toggleStates;
        for (int i = 0; i < rows.size(); i++) {
            List keys = ((KeyRow) rows.get(i)).keys;
            for (int j = 0; j < keys.size(); j++) {
                ((SoftKey) keys.get(j)).applyToggleStates(toggleStates);
            }
        }
    }

    public ToggleStates getToggleStates() {
        return toggleStates;
    }

    /**
     * Lays out every key, hidden ones too, against the same size. Call it again after a size
     * change, because the rects are not updated any other way.
     */
    public void applySize(int width, int height) {
        for (int i = 0; i < rows.size(); i++) {
            List keys = ((KeyRow) rows.get(i)).keys;
            for (int j = 0; j < keys.size(); j++) {
                ((SoftKey) keys.get(j)).layout(width, height);
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getKeyboardId() {
        return keyboardId;
    }

    /** At least one row with keys. */
    public boolean isValid() {
        // Rows are checked regardless of row id, so a keyboard whose only row with keys is hidden
        // still counts as valid.
        for (int i = 0; i < rows.size(); i++) {
            if (((KeyRow) rows.get(i)).keys.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
