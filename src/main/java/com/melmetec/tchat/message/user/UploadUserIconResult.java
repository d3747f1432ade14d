/*
 * Holds the reply under code 5377: the id given to the new icon.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Answer to UploadUserIconRequest: the new icon id.
 */
public class UploadUserIconResult extends WiMessage {

	private int iconId;

	public UploadUserIconResult() {
		super(5377);
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
