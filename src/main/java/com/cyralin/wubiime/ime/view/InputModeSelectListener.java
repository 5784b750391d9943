/*
 * Callback through which InputModePopup reports the mode value of the row the user tapped.
 */
package com.cyralin.wubiime.ime.view;

public interface InputModeSelectListener {
    void onModeSelected(int modeType);
}
