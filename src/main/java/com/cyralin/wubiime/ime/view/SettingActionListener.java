package com.cyralin.wubiime.ime.view;

/**
 * Callbacks for setting items 1 to 4; the popup dismisses after each one.
 */
public interface SettingActionListener {
    void onFirstAction(); // 第一个设置按钮的动作
    void onSecondAction(); // 第二个设置按钮的动作
    void onThirdAction(); // 第三个设置按钮的动作
    void onFourthAction(); // 第四个设置按钮的动作
}
