/*
 * Mutable holder for one device: an integer OS code plus status and type enums, all set through
 * setters and printed together by toString.
 */
package com.melmetec.mstplib;

/**
 * 用户的一台在线设备：系统类型、状态、设备类型
 */
public class DeviceInfo {
	private int osType;
	private DeviceStatus status;
	private DeviceType type;

	public int getOsType() {
		return osType;
	}

	public void setOsType(int osType) {
		this.osType = osType;
	}

	public DeviceStatus getStatus() {
		return status;
	}

	public void setStatus(DeviceStatus status) {
		this.status = status;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// A status or type that was never set prints as the text null.
		return "DeviceInfo[os=" + osType + ",status=" + status + ",type=" + type + "]";
	}
}
