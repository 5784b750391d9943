/*
 * The click handler for the left card of a skin row passes the captured row position with true to
 * the adapter's listener, if one is set.
 */
package com.cyralin.wubiime.app.adapter;

import android.view.View;

/**
 * SkinLeftClickListener
 *
 */
class SkinLeftClickListener implements View.OnClickListener {

	private final int position;

    final SkinAdapter owner;

    SkinLeftClickListener(final SkinAdapter owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onSkinAction(position, true);
		}
	}
}
