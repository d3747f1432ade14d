package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;

/**
 * Answer to CreateGroupRequest: the new group's id and IM group id.
 */
public class CreateGroupResult extends WiMessage {

	private int gId;

	private String mstpGId;

	public CreateGroupResult() {
		super(5889);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public String getMstpGId() {
		return mstpGId;
	}

	public void setMstpGId(String mstpGId) {
		this.mstpGId = mstpGId;
	}
}
