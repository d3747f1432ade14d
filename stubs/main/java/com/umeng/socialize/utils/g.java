package com.umeng.socialize.utils;

import android.util.Log;

/**
 * Stand-in for the umeng social SDK's log helper (not served by any registry; the app calls it by
 * its obfuscated name): b, c and d log a message.
 */
public class g {
	private static final String TAG = "umengsocial";

	public static void c(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void c(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void b(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
