/*
 * Body type codes 0 to 4, matching the msgType field of body JSON; valueOf returns null for any
 * other code, which makes the body factory skip that body.
 */
package com.melmetec.mstplib.message;

/**
 * 消息体类型
 */
public enum MessageType {
	TXT(0),
	IMAGE(1),
	AUDIO(2),
	VIDEO(3),
	FILE(4);

	private int value;

	private MessageType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static MessageType valueOf(int value) {
		for (MessageType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
