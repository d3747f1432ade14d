package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Asks for the terminals (devices) the user is logged in on.
 */
public class DownloadTerminalListRequest extends WiMessage {

	private long UAId;

	public DownloadTerminalListRequest() {
		super(1065);
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}
}
