/*
 * Dialog callback for the safety main screen: button index 0 finishes the activity, other indexes
 * do nothing, and it returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class SafeMainFinishListener implements DialogClickListener {
	final SsSettingSafeMainActivity activity;

	SafeMainFinishListener(SsSettingSafeMainActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int i) {
		if (i == 0) {
			activity.finish();
		}
		return false;
	}
}
