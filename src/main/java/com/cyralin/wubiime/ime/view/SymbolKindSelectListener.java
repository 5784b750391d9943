/*
 * Forwards the index of a tapped symbol category, unchanged, to the popup's showSymbolKind.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.widget.SymbolKindListener;

/**
 * 点中符号类型后显示该类型的符号
 */
class SymbolKindSelectListener implements SymbolKindListener {
    final SymbolPopupWindow popup;

    SymbolKindSelectListener(SymbolPopupWindow p) {
        popup = p;
    }

    @Override
    public void onItemClick(int index) {
        popup.showSymbolKind(index);
    }
}
