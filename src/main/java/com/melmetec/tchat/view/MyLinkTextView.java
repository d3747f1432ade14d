/*
 * linkify marks web addresses, phone numbers and email addresses in the given TextView as
 * clickable links. It acts on the TextView passed in, not on this view, and does not use the
 * activity.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天文字：网址、电话、邮箱可点。
 */
public class MyLinkTextView extends TextView {

	public MyLinkTextView(Context context) {
		super(context);
	}

	public MyLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 给 textView 的文字加上链接 */
	public void linkify(Activity activity, TextView textView) {
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// 长按仍交给外面的长按菜单
		textView.setLongClickable(true);
	}
}
