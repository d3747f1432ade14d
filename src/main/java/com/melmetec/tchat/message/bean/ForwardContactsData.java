package com.melmetec.tchat.message.bean;

/**
 * Where a message is forwarded: the conversation (a user or group id), whether it is a group,
 * and whether a forward is under way.
 */
public class ForwardContactsData implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private long converstaticonId;

	private boolean group;

	private boolean forwarding;

	public ForwardContactsData(long converstaticonId, boolean group, boolean forwarding) {
		this.converstaticonId = converstaticonId;
		this.group = group;
		this.forwarding = forwarding;
	}

	public long getConverstaticonId() {
		return converstaticonId;
	}

	public void setConverstaticonId(long converstaticonId) {
		this.converstaticonId = converstaticonId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isForwarding() {
		return forwarding;
	}

	public void setForwarding(boolean forwarding) {
		this.forwarding = forwarding;
	}
}
