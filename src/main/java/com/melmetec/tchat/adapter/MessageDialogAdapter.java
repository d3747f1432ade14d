/*
 * Turns one comma-separated string into rows of a list dialog: the constructor splits and cleans
 * the string once, and getView shows each piece in the mMenuName text view of message_dialog_item.
 */
package com.melmetec.tchat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表弹窗的选项：content 中以逗号分隔的各项，每项一行。
 */
public class MessageDialogAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<String> items = new ArrayList<String>();

	public MessageDialogAdapter(Activity activity, String content) {
		this.activity = activity;
		if (!TextUtils.isEmpty(content)) {
			// Splits on both the ASCII comma and the full-width comma, then trims each piece and
			// drops blank ones, so "a, ,b，c" gives the three items a, b and c; null or empty
			// content leaves the list empty and getCount returns 0.
			for (String item : content.split("[,，]")) {
				if (item.trim().length() > 0) {
					items.add(item.trim());
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_dialog_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.mMenuName);
		nameView.setText(items.get(position));
		return convertView;
	}
}
