/*
 * Pairs a group id with a receive mode, gMsgType. The two-argument constructor chains to this() so
 * the constant 1801 reaches WiMessage. Neither that constructor nor setgMsgType checks the mode's
 * value.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;

/**
 * Sets how a group's messages are received (gMsgType: 0 normal, 1 do not disturb).
 */
public class SetMsgReceiveTypeRequest extends WiMessage {

	private int gId;

	private int gMsgType;

	public SetMsgReceiveTypeRequest() {
		super(1801);
	}

	public SetMsgReceiveTypeRequest(int gId, int gMsgType) {
		this();
		this.gId = gId;
		this.gMsgType = gMsgType;
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public int getgMsgType() {
		return gMsgType;
	}

	public void setgMsgType(int gMsgType) {
		this.gMsgType = gMsgType;
	}
}
