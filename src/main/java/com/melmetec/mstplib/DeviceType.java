/*
 * Names eight device types with the integer codes 0 through 7, plus an unknown type with code
 * 0xffff. valueOf maps a code back to its constant and falls back to DEVICE_TYPE_UNKNOWN for any
 * code outside 0–7, so 0xffff also comes back as unknown. getItems returns only the eight known
 * types and leaves the unknown one out.
 */
package com.melmetec.mstplib;

public enum DeviceType
{
	// 设备类型定义
	DEVICE_TYPE_0 (0),
	DEVICE_TYPE_1 (1),
	DEVICE_TYPE_2 (2),
	DEVICE_TYPE_3 (3),
	DEVICE_TYPE_4 (4),
	DEVICE_TYPE_5 (5),
	DEVICE_TYPE_6 (6),
	DEVICE_TYPE_7 (7),
	
	//未知类型
	DEVICE_TYPE_UNKNOWN (0xffff);
	
	private int value;
	
	private DeviceType(int value) {
		this.value = value;
	}
	
	public int value() {
		return value;
	}
	
	public static DeviceType valueOf(int value) {
		DeviceType type = DeviceType.DEVICE_TYPE_UNKNOWN;
		switch(value) {
		case 0 : type = DEVICE_TYPE_0; break;
		case 1 : type = DEVICE_TYPE_1; break;
		case 2 : type = DEVICE_TYPE_2; break;
		case 3 : type = DEVICE_TYPE_3; break;
		case 4 : type = DEVICE_TYPE_4; break;
		case 5 : type = DEVICE_TYPE_5; break;
		case 6 : type = DEVICE_TYPE_6; break;
		case 7 : type = DEVICE_TYPE_7; break;
		default: 
		}
		return type;
	}
	
	public static DeviceType[] getItems() {
		return new DeviceType[] {
			DEVICE_TYPE_0,
			DEVICE_TYPE_1,
			DEVICE_TYPE_2,
			DEVICE_TYPE_3,
			DEVICE_TYPE_4,
			DEVICE_TYPE_5,
			DEVICE_TYPE_6,
			DEVICE_TYPE_7
		};
	}
}
