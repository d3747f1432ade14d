/*
 * Call kinds with codes 0 and 1; value gives the code, and valueOf searches the constants to map a
 * code back.
 */
package com.melmetec.mstplib.rtc;

/**
 * 通话类型：点对点或多方
 */
public enum CallType {
	P2P_CALL(0),
	MULTIPART_CALL(1);

	private int value;

	private CallType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static CallType valueOf(int value) {
		for (CallType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
