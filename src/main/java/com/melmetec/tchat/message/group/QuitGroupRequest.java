/*
 * Names one group by its int id, and the gId constructor calls this() so the constant 1796 reaches
 * WiMessage as well.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;

/**
 * Leaves a group.
 */
public class QuitGroupRequest extends WiMessage {

	private int gId;

	public QuitGroupRequest() {
		super(1796);
	}

	public QuitGroupRequest(int gId) {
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
