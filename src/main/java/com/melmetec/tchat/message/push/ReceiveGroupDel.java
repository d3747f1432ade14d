/*
 * Holds a group id plus the id and name of the user who carried out the change. The constructor
 * passes the constant 10242 to WiMessage, and all three fields start at 0 or null until their
 * setters run.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a member was removed from a group (by optUAId).
 */
public class ReceiveGroupDel extends WiMessage {

	private int gId;

	private long optUAId;

	private String optUName;

	public ReceiveGroupDel() {
		super(10242);
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public long getOptUAId() {
		return optUAId;
	}

	public void setOptUAId(long optUAId) {
		this.optUAId = optUAId;
	}

	public String getOptUName() {
		return optUName;
	}

	public void setOptUName(String optUName) {
		this.optUName = optUName;
	}
}
