/*
 * Menu dialog for a long press on an avatar. onCreate builds a vertical list of three text items
 * and hides the second and third outside group chats. Each click goes to the matching
 * PopupMenuListener method. While a listener is set, the dialog stays open after a click; with no
 * listener, any click only dismisses it.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 长按头像的菜单：群聊里是“@TA”“悄悄@TA”“发送@提醒”三项，单聊里只有“查看资料”。
 */
public class ActionDialog extends android.app.Dialog implements View.OnClickListener {

	public interface PopupMenuListener {
		void onFirstItemClick();

		void onSecondItemClick();

		void onThirdItemClick();
	}

	private final boolean group;
	private PopupMenuListener listener;
	private TextView firstItem;
	private TextView secondItem;
	private TextView thirdItem;

	public ActionDialog(Context context, int theme, boolean group) {
		super(context, theme);
		this.group = group;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		firstItem = addItem(content, group ? "@TA" : "查看资料");
		secondItem = addItem(content, "悄悄@TA");
		thirdItem = addItem(content, "发送@提醒");
		// The items are hidden with GONE rather than left out, so in a single chat the first item
		// still calls onFirstItemClick.
		secondItem.setVisibility(group ? View.VISIBLE : View.GONE);
		thirdItem.setVisibility(group ? View.VISIBLE : View.GONE);
		setContentView(content);
	}

	private TextView addItem(LinearLayout parent, String text) {
		TextView item = new TextView(getContext());
		// Converts 12 dp to pixels; at density 2, each item gets 24 px of padding at top and
		// bottom and 48 px at left and right.
		int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		item.setPadding(pad * 2, pad, pad * 2, pad);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setTextColor(Color.BLACK);
		item.setText(text);
		item.setOnClickListener(this);
		parent.addView(item);
		return item;
	}

	public void setActionListener(PopupMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			dismiss();
		} else if (v == firstItem) {
			listener.onFirstItemClick();
		} else if (v == secondItem) {
			listener.onSecondItemClick();
		} else if (v == thirdItem) {
			listener.onThirdItemClick();
		}
	}
}
