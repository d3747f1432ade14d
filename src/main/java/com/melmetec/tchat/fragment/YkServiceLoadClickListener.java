/*
 * Click handler that requests services only when none are loaded, then shows the loading view in
 * either case.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

class YkServiceLoadClickListener implements View.OnClickListener{
	final SsIndexFragment ssIndexFragment;

	YkServiceLoadClickListener(SsIndexFragment ssIndexFragment) {
		this.ssIndexFragment = ssIndexFragment;
	}

	@Override
	public void onClick(View v) {
		if(ssIndexFragment.services == null || ssIndexFragment.services.isEmpty()){
			ssIndexFragment.loadServices();
		}
		ssIndexFragment.showLoading();
	}
}
