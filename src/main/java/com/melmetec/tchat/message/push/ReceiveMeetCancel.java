package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a meeting (group gId) was cancelled.
 */
public class ReceiveMeetCancel extends WiMessage {

	private int gId;

	public ReceiveMeetCancel() {
		super(10247);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}
}
