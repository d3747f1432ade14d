/*
 * A single priority level, NORMAL with code 1, which Message uses as its default.
 */
package com.melmetec.mstplib.message;

/**
 * 消息优先级
 */
public enum MessagePriority {
	NORMAL(1);

	private int value;

	private MessagePriority(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
