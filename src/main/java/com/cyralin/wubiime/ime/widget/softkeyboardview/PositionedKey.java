package com.cyralin.wubiime.ime.widget.softkeyboardview;

/**
 * A key stored under a position number, kept sorted by KeyStyleSet.
 */
class PositionedKey {
    int position;
    SoftKey key;
}
