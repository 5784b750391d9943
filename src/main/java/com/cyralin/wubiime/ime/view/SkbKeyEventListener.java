package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

// 用于响应软键盘上面的一些动作事件
public interface SkbKeyEventListener {
    // 软键盘上的键被点中
    boolean onKeyTopLabel(SoftKey softKey);
    // 软键盘上面的键被触摸
    boolean onKeySwipeUp(SoftKey softKey);
    // 软键盘的键被长按
    boolean onKeyPress(SoftKey softKey,int x);
}
