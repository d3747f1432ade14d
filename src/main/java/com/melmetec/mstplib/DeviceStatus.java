/*
 * Maps the three device presence states to the integer codes 0, 1 and 2 and back. valueOf returns
 * null for any other code, and getItems lists all three in code order.
 */
package com.melmetec.mstplib;

public enum DeviceStatus {
	/*
	 * 设备状态
	 */
	OFFLINE(0), // 离线
	ONLINE(1), // 在线
	LOGOUT(2); // 注销

	private int value;

	private DeviceStatus(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
	
	public static DeviceStatus valueOf(int value) {
		DeviceStatus status = null;
		switch(value) {
		case 0 : status = OFFLINE; break;
		case 1 : status = ONLINE; break;
		case 2 : status = LOGOUT; break;
		}
		return status;
	}

	public static DeviceStatus[] getItems(){
		return new DeviceStatus[]{ OFFLINE, ONLINE, LOGOUT };
	}
}
