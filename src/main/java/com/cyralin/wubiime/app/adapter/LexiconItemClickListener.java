/*
 * The click handler for a lexicon row's state button keeps the row position captured at bind time.
 * It forwards that position to the adapter's listener and does nothing if no listener is set.
 */
package com.cyralin.wubiime.app.adapter;

import android.view.View;

/**
 * LexiconItemClickListener
 *
 */
class LexiconItemClickListener implements View.OnClickListener {
    private final int position;

    final LexiconAdapter owner;

    LexiconItemClickListener(final LexiconAdapter owner, final int pos) {
        this.owner = owner;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onItemSelected(position);
        }
    }
}
