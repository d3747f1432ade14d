package com.melmetec.mstplib.util;

import android.content.Context;

import com.melmetec.mstplib.DeviceType;

/**
 * SDK的全局环境：应用context与本机设备类型
 */
public class SDKContext {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	/**
	 * An Android phone: type 1 in the server's device codes.
	 */
	public static int getDeviceType() {
		return DeviceType.DEVICE_TYPE_1.value();
	}
}
