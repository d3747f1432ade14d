/*
 * Names one group by its int id, and the gId constructor calls this() so the constant 1814 reaches
 * WiMessage too.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;

/**
 * Dismisses a group.
 */
public class DismissGroupRequest extends WiMessage {

	private int gId;

	public DismissGroupRequest() {
		super(1814);
	}

	public DismissGroupRequest(int gId) {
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
