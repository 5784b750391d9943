/*
 * Implemented by the owner of the symbol panel; SymbolDeleteTouchListener is the caller of
 * onDelete.
 */
package com.cyralin.wubiime.ime.view;

/**
 * 符号面板的回调：选中的符号，以及退格键（onDelete 走控制器的删除）
 */
public interface SymbolCallback {
    void onDelete();

    void onTextSelected(String text);
}
