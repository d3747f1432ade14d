/*
 * Group kinds with codes 0 and 1; value gives the code, and valueOf searches the constants to map
 * a code back.
 */
package com.melmetec.mstplib.group;

/**
 * 群类型
 */
public enum GroupType {
	NORMAL(0),
	TEMPORARY(1);

	private int value;

	private GroupType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static GroupType valueOf(int value) {
		for (GroupType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
