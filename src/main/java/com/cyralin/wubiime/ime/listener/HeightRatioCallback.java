/*
 * Implementers receive the input method's new height ratio through one float-valued method.
 */
package com.cyralin.wubiime.ime.listener;

/**
 * 输入法高度比例变化的回调
 */
public interface HeightRatioCallback {
    void onRatioChanged(float ratio);
}
