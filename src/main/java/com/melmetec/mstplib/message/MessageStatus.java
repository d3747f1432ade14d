/*
 * Status changes with codes 1 and 2; value gives the code, and valueOf searches the constants and
 * returns null for any other code.
 */
package com.melmetec.mstplib.message;

/**
 * 消息状态通知：对方已读、消息被撤销
 */
public enum MessageStatus {
	READ(1),
	REVOKE(2);

	private int value;

	private MessageStatus(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown codes give null.
	 */
	public static MessageStatus valueOf(int value) {
		for (MessageStatus status : values()) {
			if (status.value == value) {
				return status;
			}
		}
		return null;
	}
}
