/*
 * Opens the tapped text as an address with ACTION_VIEW, so the text must hold the full address.
 */
package com.cyralin.wubiime.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * 关于页面的链接：在浏览器中打开所点文字给出的地址。
 */
class VersionLinkClickListener implements View.OnClickListener {

	final AboutActivity activity;

	VersionLinkClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The cast expects the listener to be set only on TextViews. If no installed app handles
		// the address, startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(((TextView) v).getText().toString());
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
