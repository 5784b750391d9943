package com.cyralin.wubiime.app.callback;

import android.widget.CheckBox;

/**
 * Told when the box of a settings row is tapped; itemId is the row's item id.
 */
public interface CheckBoxCallback {

    void onBoxChecked(int itemId, CheckBox box);
}
