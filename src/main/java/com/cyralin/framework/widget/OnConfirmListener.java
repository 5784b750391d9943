package com.cyralin.framework.widget;

/**
 * Told when the user confirms.
 */
public interface OnConfirmListener {

    void onConfirm();
}
