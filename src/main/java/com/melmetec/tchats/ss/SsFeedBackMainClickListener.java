/*
 * Dialog buttons for the feedback screen: 0 closes it, 1 submits the two text fields, and other
 * indexes do nothing.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 点击左右按钮回调
 */
class SsFeedBackMainClickListener implements DialogClickListener {

	final SsFeedBackMainActivity activity;

	SsFeedBackMainClickListener(SsFeedBackMainActivity activity) {
		this.activity = activity;
	}

	public boolean onClick(int which) {
		switch (which) {
		case 0:// 取消
			activity.finish();
			break;
		case 1:// 确定
			// The first argument passed to submitFeedback is contentEdit's text and the second is
			// communicateEdit's text, whatever the local names say.
			String communicateString = activity.contentEdit.getText()
					.toString();
			String contentString = activity.communicateEdit.getText()
					.toString();
			activity.submitFeedback(communicateString, contentString);
			break;
		case -1:
			break;
		default:
			break;
		}
		return false;
	}
}
