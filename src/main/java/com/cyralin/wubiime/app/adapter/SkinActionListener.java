package com.cyralin.wubiime.app.adapter;

/**
 * Told when one half of a skin row is tapped: leftHalf is true for the left skin of the pair.
 */
public interface SkinActionListener {

    void onSkinAction(int position, boolean leftHalf);
}
