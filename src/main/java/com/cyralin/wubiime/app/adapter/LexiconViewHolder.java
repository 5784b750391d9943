/*
 * Caches the four child views of a lexicon row and is stored as the row's tag, so recycled rows
 * skip the view lookups.
 */
package com.cyralin.wubiime.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * LexiconViewHolder
 *
 */
class LexiconViewHolder {
    TextView nameView;
    TextView countView;
    TextView exampleView;
    Button stateButton;

    final LexiconAdapter owner;

    LexiconViewHolder(final LexiconAdapter owner) {
        this.owner = owner;
    }
}
