/*
 * Plain value object for one grid cell: an icon resource id, a text and a selected flag, set
 * together by the three-argument constructor and read back through getters.
 */
package com.cyralin.wubiime.ime.entity;

import com.cyralin.framework.base.BaseEntity;

/**
 * GridView子View的实体信息
 * <p>
 */
public class GridItemInfo extends BaseEntity {
	/**
	 * 图标资源Id
	 */
	private int iconResId;
	/**
	 * 文本
	 */
	private String text;

	private boolean selected;

	/**
	 * Leaves iconResId at 0, text null and selected false; afterwards only iconResId can change,
	 * because text and selected have no setters.
	 */
	public GridItemInfo() {
	}

	public GridItemInfo(int iconResId, String text, boolean selected) {
		this.iconResId = iconResId;
		this.text = text;
		this.selected = selected;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getIconResId() {
		return this.iconResId;
	}

	public String getText() {
		return this.text;
	}

	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Omits selected and prints the prefix GridViewItemInfo.
	 */
	@Override
	public String toString() {
		return "GridViewItemInfo [iconResId=" + this.iconResId + ", text="
				+ this.text + "]";
	}
}
