package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

// 用于响应软键盘上面的一些动作事件
public interface SkbKeyEventListener {
    // 抬起时键上显示的是上方标签
    boolean onKeyTopLabel(SoftKey softKey);
    // 在键上上滑
    boolean onKeySwipeUp(SoftKey softKey);
    // 单击或长按重复，repeatCount 为重复次数（0 为单击）
    boolean onKeyPress(SoftKey softKey,int repeatCount);
}
