package com.melmetec.tchat.util;

import android.util.Base64;

/** Base64 text of bytes, without line breaks, and back; unreadable text decodes to null. */
public class Base64Util {

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
