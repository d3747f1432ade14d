package com.melmetec.tchats.ss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.melmetec.tchat.view.SearchListView;

/**
 * The panel of the contact-matching screen that holds its pull-to-refresh list: binding an adapter
 * puts it on the list and shows the panel.
 */
public class ContactListPanel extends LinearLayout {

	public ContactListPanel(Context context) {
		super(context);
	}

	public ContactListPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindAdapter(SearchListView list, ListAdapter adapter) {
		list.setAdapter(adapter);
		setVisibility(VISIBLE);
	}
}
