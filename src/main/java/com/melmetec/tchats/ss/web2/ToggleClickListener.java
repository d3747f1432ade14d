/*
 * Click listener that loads the page URL afresh when exitOnBack is set and otherwise reloads the
 * current page.
 */
package com.melmetec.tchats.ss.web2;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final TCXYWebActivity activity;

    ToggleClickListener(TCXYWebActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if (activity.exitOnBack) {
			activity.loadPageUrl();
		} else {
			activity.reloadPage();
		}
		// A current URL containing "etectionIng" also reconnects the device; currentUrl is set
		// each time a page starts.
		if(activity.currentUrl.contains("etectionIng")){
			activity.reconnectDevice();
		}
	}
}
