/*
 * Callback with the index and text of a tapped symbol.
 */
package com.cyralin.wubiime.ime.widget;

/**
 * 符号表格中某个符号被点中的回调
 */
public interface SymbolItemListener {
    void onSymbolSelected(int index, String text);
}
