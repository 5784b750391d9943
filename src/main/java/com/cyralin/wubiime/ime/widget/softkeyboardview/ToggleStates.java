package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggle states of a soft keyboard: letter case, the row set to show and the key states. The ids
 * are string resources holding the integers the keyboard XML uses for row_id and state_id.
 */
public class ToggleStates {
    private Context context;
    private boolean qwerty;
    // 字母键显示大写
    private boolean upperCase;
    // 0 = skb_row_id_en
    private int rowId;
    private int enterState = -1;
    private List states = new ArrayList();

    public ToggleStates(Context context) {
        this.context = context;
    }

    private int getValue(int resId) {
        return Integer.parseInt(context.getString(resId));
    }

    public void setQwerty(boolean qwerty) {
        this.qwerty = qwerty;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setRowId(int resId) {
        this.rowId = getValue(resId);
    }

    public int getRowId() {
        return rowId;
    }

    public void setEnterLabel(int resId) {
        this.enterState = getValue(resId);
    }

    public void addToggleState(int resId) {
        states.add(Integer.valueOf(getValue(resId)));
    }

    public boolean hasState(int stateId) {
        return stateId == enterState || states.contains(Integer.valueOf(stateId));
    }
}
