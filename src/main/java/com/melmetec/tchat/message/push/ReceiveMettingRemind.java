/*
 * Holds a pushed meeting reminder sent by a member, under code 11266: the meeting id and that
 * member's id.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a member (UAId) reminds of meeting mId.
 */
public class ReceiveMettingRemind extends WiMessage {

	private int mId;

	private long UAId;

	public ReceiveMettingRemind() {
		super(11266);
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}
}
