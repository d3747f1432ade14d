/*
 * Opens the web page of a tapped banner from SsIndexFragment's banner list, adding the current
 * user's id to the url as a memberid query parameter.
 */
package com.melmetec.tchat.fragment;

import android.text.TextUtils;

import com.melmetec.tchat.im.UserInfoManager;

/**
 * banner图片点击监听
 */
class BannerClickListener implements com.jude.rollviewpager.OnItemClickListener {
	final SsIndexFragment ssIndexFragment;

	BannerClickListener(SsIndexFragment ssIndexFragment) {
		this.ssIndexFragment = ssIndexFragment;
	}

	@Override
	public void onItemClick(int position) {
		// The tap does nothing if banners have not loaded, if the position is past the end of the
		// list or if the banner's url is empty.
		if(ssIndexFragment.banners == null){
			return;
		}
		if (position < ssIndexFragment.banners.size() && !TextUtils.isEmpty(ssIndexFragment.banners.get(position).getBurl())) {
			// The id is joined with a literal '?', so ".../page" with user 42 becomes
			// ".../page?memberid=42".
			String url = ssIndexFragment.banners.get(position).getBurl()+"?memberid="+UserInfoManager.getInstance().getUserId();
			ssIndexFragment.openWebActivity(ssIndexFragment.banners.get(position).getType(),ssIndexFragment.banners.get(position).getBtitle(), url);
		}
	}


}
