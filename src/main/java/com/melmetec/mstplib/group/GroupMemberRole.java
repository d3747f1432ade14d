/*
 * Member roles with codes 0 to 2; value gives the code, and valueOf searches the constants for it
 * and returns null when none matches.
 */
package com.melmetec.mstplib.group;

/**
 * 群成员角色
 */
public enum GroupMemberRole {
	MEMBER(0),
	ADMIN(1),
	OWNER(2);

	private int value;

	private GroupMemberRole(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static GroupMemberRole valueOf(int value) {
		for (GroupMemberRole item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
