/*
 * Dialog button callback for the about screen that finishes SsAboutMainActivity when button index
 * 0 is clicked and ignores other indexes.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class AboutFinishListener implements DialogClickListener {
	final SsAboutMainActivity activity;

	AboutFinishListener(SsAboutMainActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int i) {
		if (i == 0) {
			activity.finish();
		}
		return false;
	}
}
