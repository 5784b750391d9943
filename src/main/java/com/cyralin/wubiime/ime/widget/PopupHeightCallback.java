/*
 * Callbacks from a height control: the dragged height and a close request.
 */
package com.cyralin.wubiime.ime.widget;

/**
 * 高度调节控件的回调：拖动得到的新高度，以及关闭请求
 */
public interface PopupHeightCallback {
    void onDismissRequest();

    void onHeightChanged(int newHeight);
}
