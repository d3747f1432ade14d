/*
 * Invite modes with codes 0 and 1, exposed through value, with valueOf searching the constants to
 * turn a code back into a mode.
 */
package com.melmetec.mstplib.group;

/**
 * 邀请模式：被邀请者直接入群，或需被邀请者同意
 */
public enum InviteMode {
	ALLOW(0),
	NEED_AGREE(1);

	private int value;

	private InviteMode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static InviteMode valueOf(int value) {
		for (InviteMode item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
