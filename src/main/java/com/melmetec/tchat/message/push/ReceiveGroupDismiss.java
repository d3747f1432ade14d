/*
 * Holds a pushed group-dismissal notice: only the dismissed group's id, with code 10243 handed to
 * the WiMessage constructor.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a group was dismissed.
 */
public class ReceiveGroupDismiss extends WiMessage {

	private int gId;

	public ReceiveGroupDismiss() {
		super(10243);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}
}
