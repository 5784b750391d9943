/*
 * Callback through which SymbolPopup hands over the text of the tapped cell, or an empty string
 * for an unknown cell.
 */
package com.cyralin.wubiime.ime.view;

public interface SymbolSelectListener {
    public abstract void onSymbolSelected(String symbol);
}
