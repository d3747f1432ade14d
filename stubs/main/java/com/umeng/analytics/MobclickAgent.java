package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the umeng analytics SDK's MobclickAgent (an analytics service, not rebuilt): the
 * members the app calls, each writing what it would report to the log and sending nothing.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "session resume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session pause");
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "event " + eventId + " " + map);
	}

	/** The signed-in user's id, attached to what is reported afterwards. */
	public static void onProfileSignIn(String id) {
		Log.d(TAG, "sign in " + id);
	}

	/** Called before the process ends, so that the session is saved. */
	public static void onKillProcess(Context context) {
		Log.d(TAG, "kill process");
	}
}
