/*
 * Callback with the index of a tapped list item.
 */
package com.cyralin.wubiime.ime.widget;

/**
 * 文字列表中某一项被点中的回调
 */
public interface SymbolKindListener {
    void onItemClick(int index);
}
