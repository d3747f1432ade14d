package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a meeting (group gId) has ended.
 */
public class ReceiveMeetFinish extends WiMessage {

	private int gId;

	public ReceiveMeetFinish() {
		super(11268);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}
}
