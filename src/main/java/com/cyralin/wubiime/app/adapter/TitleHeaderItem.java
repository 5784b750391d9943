/*
 * A spacer subtype drawn as a header that shows this item's text.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * TitleHeaderItem
 *
 */
public class TitleHeaderItem extends SpacerItem {

	CharSequence text;

	protected TitleHeaderItem() {
		super(null);
	}
}
