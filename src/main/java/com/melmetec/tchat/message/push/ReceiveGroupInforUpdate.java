/*
 * Holds a pushed group update: the group's id plus its new attributes, with code 10245 given to
 * the WiMessage constructor.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/** Push: a group's name or attributes changed. */
public class ReceiveGroupInforUpdate extends WiMessage {

	private int gId;

	/**
	 * Reuses the GInfor shape nested in ReceiveGroupInvite, so a field added there shows up here
	 * too.
	 */
	private ReceiveGroupInvite.GInfor gInfo;

	public ReceiveGroupInforUpdate() {
		super(10245);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public ReceiveGroupInvite.GInfor getgInfo() {
		return gInfo;
	}

	public void setgInfo(ReceiveGroupInvite.GInfor gInfo) {
		this.gInfo = gInfo;
	}
}
