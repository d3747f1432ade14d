/*
 * Lists place names as plain text rows built in code, with no layout file. A null list counts as
 * empty. Each row is a padded, full-width TextView whose name is set again each time the row is
 * shown.
 */
package com.melmetec.tchats.ss;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetec.tchat.util.DensityUtil;

import java.util.List;

/**
 * A list of place names (provinces or cities), one line a name.
 */
public class SsAreaListAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> names;

	public SsAreaListAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a row this method made earlier, so the cast to TextView holds. Only a new
		// row needs its gravity, padding and layout set.
		TextView nameView = (TextView) convertView;
		if (nameView == null) {
			nameView = new TextView(context);
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			// 12 dp turned into pixels for this screen's density, used on all four sides.
			int padding = DensityUtil.dp2px(context, 12);
			nameView.setPadding(padding, padding, padding, padding);
			// A list row needs AbsListView.LayoutParams: full width, and as tall as its text.
			nameView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// Set on every call, because a recycled row still shows the name from its last position.
		nameView.setText(names.get(position));
		return nameView;
	}
}
