package com.melmetec.tchat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the app keeps them: message times are text in MSG_TIME_FORMAT ("yyyyMMdd HH:mm:ss"),
 * server times are milliseconds (or seconds, when small) carried as numbers or text, a meeting's
 * time a yyyyMMddHHmmss number (its conftime, ctime), and the
 * meeting "day stamps" are the seconds of a day's midnight. Also the guard against double clicks.
 */
public class DateUtils {
	public static final String MSG_TIME_FORMAT = "yyyyMMdd HH:mm:ss";
	public static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final long FAST_CLICK_MILLIS = 800;
	private static final long NOTIFY_INTERVAL_MILLIS = 2000;

	private static long lastClickTime;
	private static long lastNotifyTime;

	// ---------------------------------- formatting ----------------------------------

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	public static String formatDate(long millis, String pattern) {
		return format(millis, pattern);
	}

	/** A time given as text (milliseconds or MSG_TIME_FORMAT), in the pattern. */
	public static String formatDate(String time, String pattern) {
		long millis = parseTime(time);
		return millis > 0 ? format(millis, pattern) : "";
	}

	public static String formatDate(long millis) {
		return format(millis, FULL_FORMAT);
	}

	/** 1: now, "yyyy-MM-dd HH:mm:ss" (the heading of a log entry). */
	public static String formatDateTime(int type) {
		return format(System.currentTimeMillis(), FULL_FORMAT);
	}

	public static String formatDateTime(long millis) {
		return format(millis, FULL_FORMAT);
	}

	/** Milliseconds as a message time (MSG_TIME_FORMAT). */
	public static String formatTime(long millis) {
		return format(millis, MSG_TIME_FORMAT);
	}

	public static String formatTime(long millis, String pattern) {
		return format(millis, pattern);
	}

	/** A server time (milliseconds, seconds or yyyyMMddHHmmss as text) for display, "yyyy-MM-dd HH:mm". */
	public static String formatTime(String time) {
		long millis = toMillis(StringUtil.toLong(time));
		return millis > 0 ? format(millis, DISPLAY_FORMAT) : "";
	}

	public static String formatRawTime(String time) {
		return formatTime(time);
	}

	public static String formatNow(String pattern) {
		return format(System.currentTimeMillis(), pattern);
	}

	public static String getCurrentTime(String pattern) {
		return formatNow(pattern);
	}

	public static String formatCurrentTime(String pattern) {
		return formatNow(pattern);
	}

	/** Today as the meetings table keys a day: its start, in seconds. */
	public static long getCurrentTime() {
		return getTodayStamp();
	}

	public static String formatTimestamp(long millis) {
		return String.valueOf(millis);
	}

	/** A time (milliseconds or MSG_TIME_FORMAT as text) in another pattern. */
	public static String reformat(String time, String pattern) {
		long millis = parseTime(time);
		return millis > 0 ? format(millis, pattern) : time;
	}

	public static String convertTime(String time, String pattern) {
		return reformat(time, pattern);
	}

	/** A message time for the chat screen: the time alone today, else the date too. */
	public static String formatChatTime(String msgTime) {
		long millis = parseTime(msgTime);
		if (millis <= 0) {
			return "";
		}
		if (getDayStamp(millis / 1000) == getTodayStamp()) {
			return format(millis, "HH:mm");
		}
		return format(millis, DISPLAY_FORMAT);
	}

	public static String formatMsgTime(long millis) {
		return formatTime(millis);
	}

	// ---------------------------------- parsing ----------------------------------

	/** Milliseconds of a time given as a number (ms or s) or in MSG_TIME_FORMAT; 0 when unreadable. */
	public static long parseTime(String time) {
		if (StringUtil.isEmpty(time)) {
			return 0L;
		}
		String text = time.trim();
		if (text.matches("\\d+")) {
			return toMillis(Long.parseLong(text));
		}
		long millis = parseTime(text, MSG_TIME_FORMAT);
		return millis > 0 ? millis : parseTime(text, FULL_FORMAT);
	}

	/** Milliseconds of a time stamp given in ms or s. */
	public static long parseTime(long time) {
		return toMillis(time);
	}

	public static long parseTime(String time, String pattern) {
		if (time == null) {
			return 0L;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim()).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	public static long parseMsgTime(String msgTime) {
		return parseTime(msgTime);
	}

	public static Date toDate(long millis) {
		return new Date(millis);
	}

	public static Date toDate(String time) {
		return new Date(parseTime(time));
	}

	public static long toTimestamp(long millis) {
		return millis;
	}

	public static long toTimestamp(Date date) {
		return date == null ? 0L : date.getTime();
	}

	/** A voice length "12" or "12.4" (seconds) as whole seconds. */
	public static long parseDuration(String duration) {
		return Math.round(StringUtil.toFloat(duration));
	}

	/** Minutes from the first message time to the second. */
	public static int timeDiff(String from, String to) {
		long start = parseTime(from);
		long end = parseTime(to);
		return (int) ((end - start) / 60000L);
	}

	/** A token's expiry time is still ahead. */
	public static boolean isValidTime(String expireTime) {
		long expire = parseTime(expireTime);
		return expire > System.currentTimeMillis();
	}

	// ---------------------------------- day stamps (seconds) ----------------------------------

	public static long getDayStamp(long seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(seconds * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	public static long toDayStamp(long seconds) {
		return getDayStamp(seconds);
	}

	public static long getTodayStamp() {
		return getDayStamp(System.currentTimeMillis() / 1000);
	}

	/** "HH:mm" of a time in seconds. */
	public static String toTimeString(long seconds) {
		return format(seconds * 1000, "HH:mm");
	}

	// ---------------------------------- click guards ----------------------------------

	/** True when called again within FAST_CLICK_MILLIS of the last call that was let through. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < FAST_CLICK_MILLIS) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick();
	}

	public static boolean isDuplicateClick() {
		return isFastClick();
	}

	/** A notification may sound: none sounded in the last NOTIFY_INTERVAL_MILLIS. */
	public static synchronized boolean isNotifyTime() {
		long now = System.currentTimeMillis();
		if (now - lastNotifyTime < NOTIFY_INTERVAL_MILLIS) {
			return false;
		}
		lastNotifyTime = now;
		return true;
	}

	/** Milliseconds of a time stamp in ms or s, or of a yyyyMMddHHmmss number (as the meetings' times come). */
	private static long toMillis(long time) {
		if (time >= 10000000000000L) {
			return parseTime(String.valueOf(time), "yyyyMMddHHmmss");
		}
		return time > 0 && time < 100000000000L ? time * 1000 : time;
	}
}
