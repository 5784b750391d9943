/*
 * A callback that receives the list position whose lexicon state button was tapped.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * LexiconSelectListener
 *
 */
public interface LexiconSelectListener {
    void onItemSelected(int position);

}
