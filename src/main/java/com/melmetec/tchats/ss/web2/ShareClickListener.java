/*
 * Share-button listener that runs the activity's stored shareTitle as a script through jsCaller,
 * and does nothing when jsCaller is missing or the title is empty.
 */
package com.melmetec.tchats.ss.web2;

import android.text.TextUtils;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final TCXYWebActivity activity;

    ShareClickListener(TCXYWebActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(activity.jsCaller != null && !TextUtils.isEmpty(activity.shareTitle)){
        	activity.jsCaller.executeScript(activity.shareTitle);
        }
	}
}
