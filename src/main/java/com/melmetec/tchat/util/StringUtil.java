package com.melmetec.tchat.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text helpers: emptiness, number parsing with a fallback, shortening for display, and the numeric
 * code carried as a broadcast action (the communication layer sends each reply under its message type,
 * e.g. action "1028"; actions that are not numbers give -1).
 */
public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	// ---------------------------------- numbers ----------------------------------

	public static int toInt(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int toInt(String text) {
		return toInt(text, -1);
	}

	public static int parseInt(String text) {
		return toInt(text, 0);
	}

	public static long toLong(String text) {
		if (text == null) {
			return 0L;
		}
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static long parseLong(String text) {
		return toLong(text);
	}

	public static long parseSize(String text) {
		return toLong(text);
	}

	public static long parseId(String text) {
		return toLong(text);
	}

	public static long parseUaId(String text) {
		return toLong(text);
	}

	public static long convertId(long id) {
		return id;
	}

	public static int toIntId(long id) {
		return (int) id;
	}

	public static float toFloat(String text) {
		if (text == null) {
			return 0F;
		}
		try {
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return 0F;
		}
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	// ---------------------------------- broadcast actions ----------------------------------

	/** The numeric code of a broadcast action, or defaultValue when the action is not a number. */
	public static int getActionId(String action, int defaultValue) {
		return toInt(action, defaultValue);
	}

	public static int parseActionCode(String action) {
		return getActionId(action, -1);
	}

	public static int toActionCode(String action) {
		return parseActionCode(action);
	}

	public static int getActionCode(String action) {
		return parseActionCode(action);
	}

	public static int checkBroadcastAction(String action) {
		return parseActionCode(action);
	}

	public static int getBroadcastType(String action) {
		return parseActionCode(action);
	}

	public static int getRequestCode(String action) {
		return parseActionCode(action);
	}

	public static int getResponseId(String action) {
		return parseActionCode(action);
	}

	public static int stringToInt(String action) {
		return parseActionCode(action);
	}

	public static int indexOf(String action) {
		return parseActionCode(action);
	}

	public static int recordAction(String action, int defaultValue) {
		return getActionId(action, defaultValue);
	}

	// ---------------------------------- display ----------------------------------

	/** Length where a Chinese (non-ASCII) character counts two. */
	public static int getLength(String text) {
		if (text == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/** At most maxLength characters; a longer text is cut and ends with "...". */
	public static String truncate(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		if (text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength) + "...";
	}

	public static String ellipsize(String text, int maxLength) {
		return truncate(text, maxLength);
	}

	public static String cutString(String text, int maxLength) {
		return truncate(text, maxLength);
	}

	public static String limitLength(String text, int maxLength) {
		return truncate(text, maxLength);
	}

	public static String formatText(String text, int maxLength) {
		return truncate(text, maxLength);
	}

	/** "1.5KB", "2.25MB", ... */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Digits of a phone number without spaces, dashes and the +86 / 86 country prefix. */
	public static String normalizePhone(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replaceAll("[\\s\\-()]", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		} else if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/** A piece of a file name: anything but letters, digits, '.' and '-' becomes '_'; empty gives "unknown". */
	public static String sanitize(String text) {
		if (TextUtils.isEmpty(text)) {
			return "unknown";
		}
		return text.replaceAll("[^A-Za-z0-9.\\-]", "_");
	}

	/** "uaid:status,uaid:status," as written by GroupDbHelper, read back into a map. */
	public static Map<Long, Integer> parseMemberStatus(String status) {
		Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
		if (isEmpty(status)) {
			return members;
		}
		for (String item : status.split(",")) {
			String[] pair = item.split(":");
			if (pair.length == 2) {
				long uaid = toLong(pair[0]);
				if (uaid > 0) {
					members.put(uaid, toInt(pair[1], 0));
				}
			}
		}
		return members;
	}
}
