/*
 * Two config keys, each tied to a fixed integer code that getValue returns.
 */
package com.melmetec.mstplib;

/**
 * 传给底层nativeSetConfig的配置项
 */
public enum ConfigEnum {
	MSTP_HOST(1),
	MSTP_PORT(2);

	private int value;

	private ConfigEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
