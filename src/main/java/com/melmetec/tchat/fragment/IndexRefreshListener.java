/*
 * Pull-to-refresh handler for SsIndexFragment that reloads banners and asks ServiceSectionManager
 * for fresh sections and services.
 */
package com.melmetec.tchat.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melmetec.tchat.chat.ServiceSectionManager;

class IndexRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
	final SsIndexFragment ssIndexFragment;

	IndexRefreshListener(SsIndexFragment ssIndexFragment) {
		this.ssIndexFragment = ssIndexFragment;
	}

	@Override
	public void onRefresh() {
		// pendingSectionBroadcast is raised before any of the requests is sent.
		ssIndexFragment.pendingSectionBroadcast = true;
		//初始化界面，从服务端获取最新的数据
		ssIndexFragment.loadBanners();
		ServiceSectionManager.getInstance().requestSections();
		ServiceSectionManager.getInstance().requestServices();
	}
}
