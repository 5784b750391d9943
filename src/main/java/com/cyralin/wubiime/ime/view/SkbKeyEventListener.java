package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

// 用于响应软键盘上面的一些动作事件
public interface SkbKeyEventListener {
    // 软键盘上的键被点中
    boolean onKeyClick(SoftKey softKey);
    // 软键盘上面的键被触摸
    boolean onKeyTouch(SoftKey softKey);
    // 软键盘的键被长按
    boolean onKeyLongPress(SoftKey softKey,int x);
}
