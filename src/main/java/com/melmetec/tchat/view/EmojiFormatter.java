/*
 * Holds a fixed table of emoji strings that callers fetch by index. It also measures how many
 * chars the last symbol of a text takes, so a delete can remove a whole emoji. format and refresh
 * only wrap the text in a SpannableString.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情解释器：表情就是 Unicode 表情字符，按序号取出插入输入框；删除时整个表情一起删。
 */
public class EmojiFormatter {

	static final String[] SMILEYS = { "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍",
			"😘", "😗", "😙", "😚", "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😯",
			"😪", "😫", "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "🙁", "😖", "😞",
			"😟", "😤", "😢", "😭", "😦", "😧", "😨", "😩", "😬", "😰", "😱", "😳", "😵", "😡", "😠", "😷",
			"👍", "👎", "👌", "👏", "🙏", "💪", "🌹", "❤", "💔", "🎉" };

	private final Context context;

	public EmojiFormatter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return SMILEYS.length;
	}

	/** 第 index 个表情，越界时为空 */
	public CharSequence getSmiley(int index) {
		if (index < 0 || index >= SMILEYS.length) {
			return "";
		}
		return SMILEYS[index];
	}

	/** text 末尾那个字（表情算一个）的长度；空文字为 0 */
	public int getSmileyLength(CharSequence text) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		String s = text.toString();
		// Entries are tried in table order, and the first one the text ends with gives the length;
		// e.g. a text ending in 👍 returns 2, a surrogate pair.
		for (String smiley : SMILEYS) {
			if (s.endsWith(smiley)) {
				return smiley.length();
			}
		}
		// Otherwise one code point is removed: 2 chars for a surrogate pair, else 1.
		return Character.charCount(s.codePointBefore(s.length()));
	}

	/** 显示用的文字（表情本身就是字符，原样显示）；null 为空串 */
	public CharSequence format(String text) {
		return new SpannableString(text == null ? "" : text);
	}

	/** 输入框文字变化后重新格式化（表情是字符，无需换图，结果同 format） */
	public CharSequence refresh(String text) {
		return format(text);
	}
}
