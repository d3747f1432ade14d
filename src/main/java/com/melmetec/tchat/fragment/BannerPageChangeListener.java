/*
 * Keeps SsIndexFragment.currentSectionIndex in step with the page the banner pager settles on;
 * scroll progress and scroll state changes are ignored.
 */
package com.melmetec.tchat.fragment;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final SsIndexFragment ssIndexFragment;

	BannerPageChangeListener(SsIndexFragment ssIndexFragment) {
		this.ssIndexFragment = ssIndexFragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
        // arg0 is the index of the newly selected page.
        ssIndexFragment.currentSectionIndex = arg0;
	}
}
