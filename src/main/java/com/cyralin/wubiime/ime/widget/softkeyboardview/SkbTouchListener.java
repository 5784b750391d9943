package com.cyralin.wubiime.ime.widget.softkeyboardview;

/**
 * Receives the key events of a SoftKeyboardView.
 */
public interface SkbTouchListener {
    // 按下后抬起时显示的是上方标签
    void onTopLabelReleased(SoftKey softKey);

    // 单击或长按重复, 第二个参数是重复次数 (0 = 单击)
    void onKey(SoftKey softKey, int repeatCount);

    // 上滑
    void onKeySwipeUp(SoftKey softKey);
}
