/*
 * Handles taps on the four symbol cells of SymbolPopup. It reads the text of the tapped cell,
 * dismisses the popup, then passes the text on if a SymbolSelectListener is set. An unrecognised
 * id still dismisses and reports an empty string.
 */
package com.cyralin.wubiime.ime.view;

import android.view.View;

import com.shurufa.jisu.R;

class SymbolClickListener implements View.OnClickListener {
    final SymbolPopup popup;

    SymbolClickListener(SymbolPopup sp) {
        popup = sp;
    }

    @Override
    public void onClick(View v) {
        String str = "";

        switch (v.getId()) {
            case R.id.rl_symbol1:
                str = popup.symbolText1.getText().toString();
                break;
            case R.id.rl_symbol2:
                str = popup.symbolText2.getText().toString();
                break;
            case R.id.rl_symbol3:
                str = popup.symbolText3.getText().toString();
                break;
            case R.id.rl_symbol4:
                str = popup.symbolText4.getText().toString();
                break;
            default:
                break;
        }
        // Dismissal comes first, so the callback runs with the popup already closed.
        popup.dismiss();
        if (popup.symbolSelectListener != null) {
            popup.symbolSelectListener.onSymbolSelected(str);
        }
    }
}
