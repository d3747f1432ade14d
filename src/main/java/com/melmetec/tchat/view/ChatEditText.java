/*
 * Chat input that spots a typed "@" and asks the callback to pick a member, and that reads back
 * mention spans. setTextChangedCallback installs at most one watcher. The watcher reports each
 * single typed "@", classified by the character before it, with its position. Mentions live in the
 * text as ActionBean spans, so getActions returns them sorted by start, and getActionPrefix gives
 * each type's prefix.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 聊天输入框：限长，并识别 @ 提醒。输入 "@" 请求类型 1（@某人），"*@" 类型 2，"#@" 类型 3（发送 @ 提示消息）；
 * 选中的成员以 ActionBean 作为 span 插入文字，getActions 取回全部 span。
 */
public class ChatEditText extends LimitedEditext {

	/** 请求选择 @ 的对象：type 为类型，start 为 "@" 所在位置 */
	public interface ActionCallback {
		void onActionRequested(int type, int start);
	}

	/** 一段 @ 文字（作为 span 挂在输入框文字上） */
	public static class ActionBean implements android.os.Parcelable {
		public int start;
		public int length;
		public int mode;
		public int type;
		public long id;
		public long groupId;
		public String text;
		public String displayText;
		public String name;

		public ActionBean() {
		}

		/**
		 * Fields must be read in the order writeToParcel writes them, or values land in the wrong
		 * fields.
		 */
		ActionBean(android.os.Parcel in) {
			start = in.readInt();
			length = in.readInt();
			mode = in.readInt();
			type = in.readInt();
			id = in.readLong();
			groupId = in.readLong();
			text = in.readString();
			displayText = in.readString();
			name = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(android.os.Parcel out, int flags) {
			out.writeInt(start);
			out.writeInt(length);
			out.writeInt(mode);
			out.writeInt(type);
			out.writeLong(id);
			out.writeLong(groupId);
			out.writeString(text);
			out.writeString(displayText);
			out.writeString(name);
		}

		public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
			@Override
			public ActionBean createFromParcel(android.os.Parcel in) {
				return new ActionBean(in);
			}

			@Override
			public ActionBean[] newArray(int size) {
				return new ActionBean[size];
			}
		};
	}

	private ActionCallback actionCallback;
	private boolean watching;

	public ChatEditText(Context context) {
		super(context);
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 类型对应的前缀：1 "@"，2 "*@"，3 "#@"，其他为空 */
	public static String getActionPrefix(int type) {
		switch (type) {
		case 1:
			return "@";
		case 2:
			return "*@";
		case 3:
			return "#@";
		default:
			return "";
		}
	}

	/** 输入 "@" 时的类型：前一个字是 "*" 为 2，"#" 为 3，否则为 1 */
	static int actionTypeAt(CharSequence text, int at) {
		// At position 0 there is no earlier character, so the type is 1; for "a*@" with at = 2,
		// the character before is '*', giving 2.
		if (at > 0) {
			char before = text.charAt(at - 1);
			if (before == '*') {
				return 2;
			}
			if (before == '#') {
				return 3;
			}
		}
		return 1;
	}

	public void setEditTextActionCallback(ActionCallback callback) {
		this.actionCallback = callback;
	}

	/** 开始监听输入中的 "@" */
	public void setTextChangedCallback() {
		// Repeated calls would otherwise add a second watcher and report each "@" twice.
		if (watching) {
			return;
		}
		watching = true;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only inserting exactly one character counts, so pasting text that contains "@"
				// or replacing a selection sends no request.
				if (actionCallback != null && count == 1 && before == 0 && s.charAt(start) == '@') {
					actionCallback.onActionRequested(actionTypeAt(s, start), start);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 输入框里的全部 @ 段，按位置先后 */
	public ActionBean[] getActions() {
		Editable text = getText();
		if (text == null) {
			return new ActionBean[0];
		}
		ActionBean[] actions = text.getSpans(0, text.length(), ActionBean.class);
		java.util.Arrays.sort(actions, new java.util.Comparator<ActionBean>() {
			@Override
			public int compare(ActionBean a, ActionBean b) {
				// Orders by span start offsets, which are non-negative, so the subtraction cannot
				// overflow.
				return getText().getSpanStart(a) - getText().getSpanStart(b);
			}
		});
		return actions;
	}
}
