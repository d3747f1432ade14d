/*
 * Dialog button callback for the function screen: button 0 closes SsFunctionActivity, every other
 * index, including -1, is ignored, and false is returned.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class SsFunctionClickListener implements DialogClickListener {

	final SsFunctionActivity activity;

	SsFunctionClickListener(SsFunctionActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int which) {
		switch (which) {
		case 0:// 取消
			activity.finish();
			break;

		case -1:
			break;
		default:
			break;
		}
		return false;
	}
}
