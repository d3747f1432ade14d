/*
 * Handles back-button clicks. A current URL containing "ispatcherReportA" makes the action helper
 * go to "etectionReady". Any other URL falls through to the activity's onBackPressed.
 */
package com.melmetec.tchats.ss.web2;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

	final TCXYWebActivity activity;

	BackButtonListener(TCXYWebActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentUrl.contains("ispatcherReportA")) {
			activity.actionHelper.goToUrl("etectionReady");
		} else {
			activity.onBackPressed();
		}
	}

}
