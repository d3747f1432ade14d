/*
 * Dialog callback for the safety phone screen: button index 0 finishes the activity, other indexes
 * do nothing, and it always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class SafePhoneFinishListener implements DialogClickListener {
	final SsSettingSafePhoneActivity activity;

	SafePhoneFinishListener(SsSettingSafePhoneActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int i) {
		if (i == 0) {
			activity.finish();
		}
		return false;
	}
}
