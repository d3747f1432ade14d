/*
 * Holds a pushed meeting reminder under code 10246: the meeting's group id and how many minutes
 * remain.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a meeting (group gId) starts in remainTime minutes.
 */
public class ReceiveMeetRemind extends WiMessage {

	private int gId;

	/**
	 * Whole minutes as an int; nothing here checks that it is positive.
	 */
	private int remainTime;

	public ReceiveMeetRemind() {
		super(10246);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
}
