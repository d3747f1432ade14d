/*
 * Dialog callback for the settings screen: button index 0 finishes the activity, other indexes do
 * nothing, and it returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class SetUpFinishListener implements DialogClickListener {
	final SsSettingSetUpActivity activity;

	SetUpFinishListener(SsSettingSetUpActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int i) {
		if (i == 0) {
			activity.finish();
		}
		return false;
	}
}
