/*
 * Shows a swipeable pager of images whose paths come from the launching intent's "imgPath" string
 * list, under a title bar whose back events go to BrowsePicTitleListener.
 */
package com.melmetec.tchats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melmetec.tchat.view.HackyViewPager;
import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class BrowsePicFile extends AbstractActivity{

	private VTitleBarView titleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.file_pic_browse;
	}

	@Override
	protected void initViews() {
		titleBar = (VTitleBarView) findViewById(R.id.titleView);
		titleBar.setTitle(getString(R.string.file_browse));
		titleBar.setTitleBack(R.drawable.mback_sel);
		titleBar.refreshTitle();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		titleBar.setOnTitleListener(new BrowsePicTitleListener(this));
	}

	@Override
	protected void loadData() {
		Bundle bundle = getIntent().getExtras();
		// Expects the intent to carry extras; if the "imgPath" list is missing the pager is empty,
		// because getCount() treats null as zero pages.
		ArrayList<String> imgPath = bundle.getStringArrayList("imgPath");
		
		HackyViewPager mPager = (HackyViewPager) findViewById(R.id.pager);
		PicPagerAdapter pagerAdapter = new PicPagerAdapter(getSupportFragmentManager(), imgPath);
		mPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * The state adapter builds one ImageDetailFragment per path when that page is needed, each on
	 * a white background.
	 */
	private class PicPagerAdapter extends FragmentStatePagerAdapter {
		
		public ArrayList<String> imagePaths;

		public PicPagerAdapter(FragmentManager fm, ArrayList<String> imagePaths) {
			super(fm);
			this.imagePaths = imagePaths;
		}

		@Override
		public int getCount() {
			return imagePaths == null ? 0 : imagePaths.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = imagePaths.get(position);
			return ImageDetailFragment.newInstance(BrowsePicFile.this, url, BrowsePicFile.this.getResources().getColor(R.color.white));
		}
	}
}
