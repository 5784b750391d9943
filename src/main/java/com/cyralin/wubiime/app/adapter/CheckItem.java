/*
 * A CueItem row that also shows a check box; SettingListAdapter binds boxChecked to the box, uses
 * backgroundRes as the box background and makes the row clickable from clickable.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * CheckItem
 *
 */
public class CheckItem extends CueItem {

	/**
	 * The box state.
	 */
	boolean boxChecked;
	/**
	 * Drawable resource id applied as the check box background.
	 */
	int backgroundRes;
	boolean clickable;

	/**
	 * This shorter constructor makes the row clickable.
	 */
	public CheckItem(final SettingListAdapter owner, String titleText, String left, String right,
			String icon, int id, int position, boolean checked, int background) {
		super(owner, titleText, left, right, icon, null, id, position);
		this.initCheckState(checked, background, true);
	}

	public CheckItem(final SettingListAdapter owner, String titleText, String left, String right,
			String icon, int id, int position, boolean checked,
			int background, boolean clickable) {
		super(owner, titleText, left, right, icon, null, id, position);
		this.initCheckState(checked, background, clickable);
	}

	private void initCheckState(boolean checked, int background,
			boolean clickable) {
		this.boxChecked = checked;
		this.backgroundRes = background;
		this.clickable = clickable;
	}
}
