package com.cyralin.wubiime.app.adapter;

/**
 * CheckItem
 *
 */
public class CheckItem extends CueItem {
	
    final SettingListAdapter owner4;

	/**
	 * The box state. It is separate from the inherited checked flag, which drives the unread
	 * marker.
	 */
	boolean checked2;
	/**
	 * Drawable resource id used as the box background.
	 */
	int backgroundRes;
	boolean clickable;

	/**
	 * Without a clickable argument the row is clickable. No mask URL is passed, so check rows have
	 * no second icon.
	 */
	public CheckItem(final SettingListAdapter owner, String titleText, String left, String right,
			String icon, int id, int position, boolean clicked, int background) {
		super(owner, titleText, left, right, icon, null, id, position);
        this.owner4 = owner;
		this.initCheckState(clicked, background, true);
	}

	public CheckItem(final SettingListAdapter owner, String titleText, String left, String right,
			String icon, int id, int position, boolean clicked,
			int background, boolean clickable) {
		super(owner, titleText, left, right, icon, null, id, position);
        this.owner4 = owner;
		this.initCheckState(clicked, background, clickable);
	}

	private void initCheckState(boolean clicked, int background,
			boolean clickable) {
		this.checked2 = clicked;
		this.backgroundRes = background;
		this.clickable = clickable;
	}
}
