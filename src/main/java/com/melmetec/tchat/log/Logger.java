package com.melmetec.tchat.log;

import android.util.Log;

/**
 * Console logging for the whole app: each form writes one line to android.util.Log under the given
 * tag. The detailed forms (errorDetail, logError, logWarn, record, reportError) name the error code,
 * the class and the method the message comes from.
 */
public class Logger {
	private static final String TAG = "TCHAT_APP";

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		warn(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void print(String msg) {
		info(TAG, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void log(String tag, String code, String className, String method, String msg) {
		log(tag, detail(code, className, method, msg));
	}

	public static void info(String tag, String code, String className, String method, String msg) {
		info(tag, detail(code, className, method, msg));
	}

	public static void error(String tag, String code, String className, String method, String msg) {
		error(tag, detail(code, className, method, msg));
	}

	public static void logError(String tag, String code, String className, String method, String msg) {
		error(tag, detail(code, className, method, msg));
	}

	public static void logWarn(String tag, String code, String className, String method, String msg) {
		warn(tag, detail(code, className, method, msg));
	}

	public static void errorDetail(String tag, String code, String className, String method, String msg) {
		error(tag, detail(code, className, method, msg));
	}

	/** Records the result of a server call: param is what was asked, methodStr where it was asked. */
	public static void record(String tag, String code, String param, String methodStr, String msg) {
		info(tag, detail(code, methodStr, param, msg));
	}

	/** An error worth reporting: also kept by LogFileCollector for the next upload. */
	public static void reportError(String tag, String code, String className, String method, String msg) {
		String line = detail(code, className, method, msg);
		error(tag, line);
		LogFileCollector.getInstance().addLog(line);
	}

	static String detail(String code, String className, String method, String msg) {
		StringBuilder sb = new StringBuilder();
		if (code != null) {
			sb.append('[').append(code).append("] ");
		}
		sb.append(className).append('.').append(method).append(": ").append(msg);
		return sb.toString();
	}
}
