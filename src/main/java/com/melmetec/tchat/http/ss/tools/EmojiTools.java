package com.melmetec.tchat.http.ss.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji out of text fields: the filter drops every character outside the Basic Multilingual
 * Plane (surrogate pairs) and the emoji/symbol blocks inside it.
 */
public class EmojiTools {

	public static InputFilter getEmojiFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isEmojiChar(c)) {
						if (kept == null) {
							kept = new StringBuilder(source.subSequence(start, i));
						}
					} else if (kept != null) {
						kept.append(c);
					}
				}
				return kept == null ? null : kept.toString();
			}
		};
	}

	static boolean isEmojiChar(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0xFE0F || c == 0x200D;
	}
}
