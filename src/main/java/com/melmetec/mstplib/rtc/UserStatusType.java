/*
 * Maps each user status to an integer code; valueOf(int) reverses value() and returns null for any
 * other number, such as 0 or 4.
 */
package com.melmetec.mstplib.rtc;

public enum UserStatusType {
	/**
	 * The codes do not follow declaration order (INVITING is 6, MEETING is 3), so ordinal() cannot
	 * stand in for value().
	 */
	IDLE(1), INVITED(2), INVITING(6), MEETING(3);

	private int value;

	UserStatusType(int val) {
		value = val;
	}

	public int value() {
		return value;
	}

	public static UserStatusType valueOf(int n) {
		switch (n) {
		case 1:
			return IDLE;
		case 2:
			return INVITED;
		case 6:
			return INVITING;
		case 3:
			return MEETING;
		default:
			return null;
		}
	}
}
