package com.cyralin.wubiime.ime.view;

/**
 * 符号面板的回调：选中的符号，以及面板关闭
 */
public interface SymbolCallback {
    void onDismiss();

    void onTextSelected(String text);
}
