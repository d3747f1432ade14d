/*
 * Chat kinds with codes 0 and 1; value gives the code, and valueOf searches the constants to map a
 * code back.
 */
package com.melmetec.mstplib.message;

/**
 * 会话类型：单聊或群聊
 */
public enum ChatType {
	P2P(0),
	GROUP(1);

	private int value;

	private ChatType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static ChatType valueOf(int value) {
		for (ChatType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
