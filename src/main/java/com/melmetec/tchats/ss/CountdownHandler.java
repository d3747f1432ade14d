/*
 * Runs the resend countdown on the change-phone screen. Each message with what 1 carries the
 * remaining seconds in arg1 and writes them into the label.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.galretro.yunkangservice.R;

class CountdownHandler extends Handler {
	final SsSettingSafeChangePhoneActivity activity;

	CountdownHandler(SsSettingSafeChangePhoneActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1:
			int i = message.arg1;
			activity.messageText.setText((new StringBuilder(String.valueOf(i)))
					.append("秒后重发").toString());
			// At zero or below, the countdown stops, the label shows the retry text, and the
			// get-code area becomes clickable and enabled again. For example, arg1 of 5 only
			// updates the label.
			if (i <= 0) {
				activity.stopCountdown();
				activity.messageText.setText(activity
						.getString(R.string.register_retryget));
				activity.verifyCodeLayout.setClickable(true);
				activity.verifyCodeLayout.setEnabled(true);
			}
			break;
		}
	}
}
