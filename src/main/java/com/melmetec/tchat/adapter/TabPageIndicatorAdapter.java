/*
 * Pager adapter that shows one ItemFragment per title and keeps each page's identity stable as
 * titles are added, removed or moved. Each title maps to an ID taken in order from nextId, and
 * getItemId returns that ID so the FragmentPagerAdapter can find the existing fragment for a title
 * after it shifts. notifyDataSetChanged gives IDs to new titles before redrawing, then records the
 * title order in pageTitles, which getItemPosition compares against.
 */
package com.melmetec.tchat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmetec.tchat.fragment.ItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPageIndicatorAdapter extends
		FragmentPagerAdapter {
	private List<String> titles;
	FragmentManager fragmentManager;
	
	//Initiate the pageIds and pageTitles
    int nextId = 0;
    Map<String, Integer> pageIds = new HashMap<String, Integer>();
    List<String> pageTitles = new ArrayList<String>();

	public TabPageIndicatorAdapter(FragmentManager fm,
			List<String> titles) {
		super(fm);
		this.fragmentManager = fm;
		// A null list becomes empty. Duplicate titles share one ID, and the last occurrence wins;
		// for example, titles A, B, A give A the ID 2 and B the ID 1.
		this.titles = titles == null ? new ArrayList<String>() : titles;

        for (String title : this.titles) {
            pageIds.put(title, nextId++);
        }
	}

	@Override
	public Fragment getItem(int position) {
		ItemFragment fragment = new ItemFragment();
		Bundle args = new Bundle();
		// The returned fragment receives the page title under the key "arg".
		args.putString("arg", this.titles.get(position));
		ItemFragment fragmentS = new ItemFragment();
		fragmentS.setArguments(args);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	/**
	 * These modifications to {@link PagerAdapter}
     * allow for dynamic addition, removal, and reposition of fragments.
	 * */
	@Override
    public int getItemPosition(Object object) {
        ItemFragment f = (ItemFragment) object;
        f.registerBroadcast();
        // This compares the value returned by registerBroadcast with the recorded and current
        // titles. It returns POSITION_UNCHANGED if the index is the same, the new index if the
        // title moved, and POSITION_NONE if the title is gone so the pager drops the page. For
        // example, with pageTitles [A, B] and titles [B, A], A has old index 0 and new index 1, so
        // the result is 1.
        int oldPos = pageTitles.indexOf(f.registerBroadcast());
        int newPos = -1;
        for (int pos=0;pos<getCount();pos++) {
            if (getPageTitle(pos).equals(f.registerBroadcast())) {
                newPos = pos;
                break;
            }
        }

        return (newPos > -1) ?
                (newPos == oldPos) ? POSITION_UNCHANGED : newPos
                : POSITION_NONE;
    }


	/**
	 * These modifications to {@link PagerAdapter}allow for dynamic addition, removal, and reposition of fragments. 
	 * */
	  @Override
	    public long getItemId(int position) {
	        // Any title added to the list must be followed by notifyDataSetChanged, so that it has
	        // an entry in pageIds before getItemId is asked for it.
	        return pageIds.get(getPageTitle(position));
	    }
	  

	@Override
	public void notifyDataSetChanged() {
        // New titles get IDs before super.notifyDataSetChanged, so getItemId can answer during the
        // redraw. pageTitles is refilled only afterwards, so getItemPosition compares the previous
        // order against the new one.
        for (String title : titles) {
            if (!pageIds.containsKey(title)) {
                pageIds.put(title, nextId++);
            }
        }
		super.notifyDataSetChanged();
        pageTitles.clear();
        for (int i=0;i<getCount();i++) {
            pageTitles.add((String) getPageTitle(i));
        }
	  };
}
