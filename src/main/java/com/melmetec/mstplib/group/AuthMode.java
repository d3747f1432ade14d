/*
 * Join modes for a group, each tied to an integer code; value returns the code, and valueOf finds
 * the constant by searching every value.
 */
package com.melmetec.mstplib.group;

/**
 * 进群模式：任何人可加入，或需管理员同意
 */
public enum AuthMode {
	FREE(0),
	NEED_AUTH(1);

	private int value;

	private AuthMode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static AuthMode valueOf(int value) {
		for (AuthMode item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
