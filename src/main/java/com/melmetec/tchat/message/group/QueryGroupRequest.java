/*
 * Asks about one group by its int id, and the gId constructor chains to this() so the constant
 * 1799 is passed to WiMessage before gId is set.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;

/**
 * Asks for a group's details.
 */
public class QueryGroupRequest extends WiMessage {

	private int gId;

	public QueryGroupRequest() {
		super(1799);
	}

	public QueryGroupRequest(int gId) {
		this();
		this.gId = gId;
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}
}
