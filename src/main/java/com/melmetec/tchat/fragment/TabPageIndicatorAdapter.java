/*
 * Shows one ItemFragment per title and gives each title a stable numeric id, so a page keeps its
 * identity when titles are added or reordered. notifyDataSetChanged assigns ids to new titles,
 * lets the pager recheck positions, and then copies the titles into pageTitles. getItemPosition
 * uses that copy as the old order on the next change.
 */
package com.melmetec.tchat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	FragmentManager fragmentManager;
	int nextItemId = 0;
	Map<String, Integer> itemIds = new HashMap<String, Integer>();

	List<String> pageTitles = new ArrayList<String>();

	private List<String> titles;

	public TabPageIndicatorAdapter(FragmentManager fm, List<String> titles) {
		super(fm);
		this.fragmentManager = fm;
		// The given list is kept by reference, not copied, and a null list becomes an empty one.
		this.titles = (titles == null ? (new ArrayList<String>()) : titles);

		for (String s : this.titles) {
			itemIds.put(s, nextItemId++);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// The returned page is temp, which carries the title under "yk_section", the key ItemFragment reads.
		ItemFragment temp = new ItemFragment();
		Bundle args = new Bundle();
		args.putString(SsIndexFragment.EXTRA_YK_SECTION, titles.get(position));
		
		ItemFragment fragment = new ItemFragment();
		fragment.setArguments(args);
		
		temp.setArguments(args);

		return temp;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public int getItemPosition(Object object) {

		ItemFragment item = (ItemFragment) object;
		item.registerBroadcast();
		int oldIndex = pageTitles.indexOf(item.registerBroadcast());
		int count = getCount();
		int newIndex = -1;
		for (int i = 0; i < count; i++) {
			if (getPageTitle(i).equals(item.registerBroadcast())) {
				newIndex = i;
				break;
			}
		}

		// -1 is POSITION_UNCHANGED. Say the old order was "A","B" and is now "B","A": a page whose
		// registerBroadcast() returns "A" has oldIndex 0 and newIndex 1, so 1 is returned. A title
		// that is gone returns POSITION_NONE.
		if (newIndex != -1 && newIndex == oldIndex) {
			return -1;
		}

		return newIndex != -1 ? newIndex : POSITION_NONE;

	}

	@Override
	public long getItemId(int position) {
		 
		return itemIds.get(getPageTitle(position));
	}

	@Override
	public void notifyDataSetChanged() {
		for (String s : titles) {
			if (!itemIds.containsKey(s)) {
				itemIds.put(s, nextItemId++);
			}
		}

		super.notifyDataSetChanged(); 

		pageTitles.clear();

		int count = getCount();
		for (int i = 0; i < count; i++) {
			pageTitles.add((String) getPageTitle(i));
		}

	}
}
