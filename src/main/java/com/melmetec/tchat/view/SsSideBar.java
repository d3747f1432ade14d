/*
 * A SideBar that starts on the phone letter array. Once attachListView has supplied a list and its
 * SectionIndexer, it also scrolls that list whenever a letter is picked.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 手机通讯录的字母索引条：直接把列表滚到字母所在的分组。
 */
public class SsSideBar extends SideBar {

	private ListView listView;
	private SectionIndexer indexer;

	public SsSideBar(Context context) {
		this(context, null);
	}

	public SsSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		showPhoneIndex();
	}

	public void attachListView(ListView listView, SectionIndexer indexer) {
		this.listView = listView;
		this.indexer = indexer;
	}

	@Override
	protected void onLetter(String letter) {
		super.onLetter(letter);
		if (listView != null && indexer != null) {
			// The letter's first char is passed as the section number, for example 'A' as 65, so
			// the indexer must number its sections by character. The header count is added so the
			// position skips the list's header rows.
			int pos = indexer.getPositionForSection(letter.charAt(0));
			if (pos >= 0) {
				listView.setSelection(pos + listView.getHeaderViewsCount());
			}
		}
	}
}
