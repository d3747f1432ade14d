package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Asks the server to extend the session (token).
 */
public class ExtendTokenRequest extends WiMessage {

	private long UAId;

	public ExtendTokenRequest() {
		super(1047);
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}
}
