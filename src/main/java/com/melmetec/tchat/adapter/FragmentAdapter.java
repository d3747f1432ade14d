/*
 * Supplies the pages of a ViewPager from a fragment list given by the caller, returning the
 * fragment at each position and the list size as the page count.
 */
package com.melmetec.tchat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**  
 * @ClassName    : FragmentAdapter  
 * @Description  : Fragment 适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments){
        super(fm);
        // The caller's list is stored as is, replacing the empty default, so a null argument would
        // make getCount throw.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
