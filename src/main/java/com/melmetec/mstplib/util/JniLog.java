/*
 * Static logging helpers that format the text and write it under one fixed tag at five Android log
 * levels, plus two static path slots that are only stored and returned here.
 */
package com.melmetec.mstplib.util;

import android.util.Log;

/**
 * SDK日志：按级别输出，格式同String.format；另记着日志目录与数据库目录。
 */
public class JniLog {
	private static final String TAG = "mstplib";

	/**
	 * These are static and unset until the setters run, so the getters return null before then.
	 */
	private static String logPath;
	private static String dbPath;

	public static String getLogPath() {
		return logPath;
	}

	public static void setLogPath(String path) {
		logPath = path;
	}

	public static String getDbPath() {
		return dbPath;
	}

	public static void setDbPath(String path) {
		dbPath = path;
	}

	public static void trace(String format, Object... args) {
		// trace maps to verbose, the lowest Android log level.
		Log.v(TAG, format(format, args));
	}

	public static void debug(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void info(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	public static void warn(String format, Object... args) {
		Log.w(TAG, format(format, args));
	}

	public static void error(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	/**
	 * Without arguments the text is logged as it is, so a '%' in it is no format.
	 */
	private static String format(String format, Object... args) {
		return args == null || args.length == 0 ? format : String.format(format, args);
	}
}
