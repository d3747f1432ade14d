/*
 * Wraps Android's Log so that each call writes only while MeasureOperationApi.getDebug() returns
 * true, and does nothing otherwise. The one-argument forms use the fixed tag "Dvn Debug", and the
 * two-argument forms take the tag from title.
 */
package com.solrono.sdk.measureoperationapi;

import android.util.Log;

/**
 * 类用途:Debug开启控制
 */
public class DebugUtil {
	/**
	 * Logs at error level despite the name, the same as e(info).
	 */
	public static void printInfo(String info) {
		if (MeasureOperationApi.getDebug())
			Log.e("Dvn Debug", info);
	}

	/**
	 * Also logs at error level, matching e(title, info).
	 */
	public static void printInfo(String title, String info) {
		if (MeasureOperationApi.getDebug())
			Log.e(title, info);
	}

	public static void d(String info) {
		if (MeasureOperationApi.getDebug())
			Log.d("Dvn Debug", info);
	}

	public static void d(String title, String info) {
		if (MeasureOperationApi.getDebug())
			Log.d(title, info);
	}

	public static void v(String info) {
		if (MeasureOperationApi.getDebug())
			Log.v("Dvn Debug", info);
	}

	public static void v(String title, String info) {
		if (MeasureOperationApi.getDebug())
			Log.v(title, info);
	}

	public static void e(String info) {
		if (MeasureOperationApi.getDebug())
			Log.e("Dvn Debug", info);
	}

	public static void e(String title, String info) {
		if (MeasureOperationApi.getDebug())
			Log.e(title, info);
	}

	public static void i(String info) {
		if (MeasureOperationApi.getDebug())
			Log.i("Dvn Debug", info);
	}

	public static void i(String title, String info) {
		if (MeasureOperationApi.getDebug())
			Log.i(title, info);
	}

}
