/*
 * Maps the detail screen's title-bar taps: index 0 hides the keyboard and finishes, and index 1
 * uploads member changes through saveMembers; onClick returns false.
 */
package com.melmetec.tchats.appointcall;

import com.melmetec.tchat.callback.DialogClickListener;

class DetailTitleBarListener implements DialogClickListener {
	final SsAppointCallDetailActivity activity;
	DetailTitleBarListener(SsAppointCallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onClick(int index) {
		switch (index) {
		case 0:
			activity.closeInputMethod(activity);
			activity.finish();
			break;
		case 1:
			activity.saveMembers();
			break;
		}
		return false;
	}
};
