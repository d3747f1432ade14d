/*
 * Media kinds with codes 0 and 1; value gives the code, and valueOf searches the constants to map
 * a code back.
 */
package com.melmetec.mstplib.rtc;

/**
 * 通话媒体类型
 */
public enum MediaType {
	AUDIO(0),
	VIDEO(1);

	private int value;

	private MediaType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static MediaType valueOf(int value) {
		for (MediaType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
