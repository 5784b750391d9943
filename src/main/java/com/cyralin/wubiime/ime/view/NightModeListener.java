/*
 * Receives night-mode changes from ImeSettings, where SymbolPopup registers it, and shows or hides
 * that popup's night overlay to match.
 */
package com.cyralin.wubiime.ime.view;

import com.cyralin.wubiime.ime.listener.ImeVisibilityObserver;

class NightModeListener implements ImeVisibilityObserver {
    final SymbolPopup popup;

    NightModeListener(SymbolPopup sp) {
        popup = sp;
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        popup.setNightVisible(isNightMode);
    }
}
