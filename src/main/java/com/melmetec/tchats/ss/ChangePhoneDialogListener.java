/*
 * Dialog callback for the change-phone screen: index 0 finishes the activity, other indexes leave
 * it running, and the method always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class ChangePhoneDialogListener implements DialogClickListener {
	final SsSettingSafeChangePhoneActivity activity;

	ChangePhoneDialogListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int i) {
		if (i == 0) {
			activity.finish();
		}
		return false;
	}
}
