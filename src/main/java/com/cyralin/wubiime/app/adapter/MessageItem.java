/*
 * A cue row with an extra message line, set through setItemTextAndExtra.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * MessageItem
 *
 */
public class MessageItem extends CueItem {
	
	public String message;

	protected MessageItem() {
		super(null, null, null, null, null, null, 0, 0);
	}

}
