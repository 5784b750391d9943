/*
 * An icon row with optional left and right cue texts and an unread marker; unread starts false,
 * and empty cue texts are not shown.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * CueItem
 *
 */
public class CueItem extends IconItem {

	public String leftText;
	public String rightText;
	public boolean unread;

	public CueItem(final SettingListAdapter owner, String titleText, String left, String right,
			String icon, String mask, int id, int position) {
		super(owner, titleText, icon, mask, id, position);
		leftText = left;
		rightText = right;
		unread = false;
	}
}
