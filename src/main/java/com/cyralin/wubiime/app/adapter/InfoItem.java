/*
 * A row showing a message text, with checked turning on the badge.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * InfoItem
 *
 */
public class InfoItem extends BaseSettingItem {
	
	public String text;
	public boolean checked; 
	
	protected InfoItem() {
		super(null, null, null, 0, 0);
	}

}
