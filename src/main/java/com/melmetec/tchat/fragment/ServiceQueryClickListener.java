/*
 * Click handler that calls openWebActivity with type "0", passing SsIndexFragment's serviceIds and
 * sectionNames as the second and third arguments.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

class ServiceQueryClickListener implements View.OnClickListener{
	final SsIndexFragment ssIndexFragment;

	ServiceQueryClickListener(SsIndexFragment ssIndexFragment) {
		this.ssIndexFragment = ssIndexFragment;
	}

	@Override
	public void onClick(View v) {
		ssIndexFragment.openWebActivity("0", ssIndexFragment.serviceIds, ssIndexFragment.sectionNames);
	}
}
