/*
 * Resend countdown on the login screen. A message with what 1 stores arg1 in codeRemaining and
 * shows it on the get-code button.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.galretro.yunkangservice.R;

class LoginCountdownHandler extends Handler {
	final SsWiLoginActivity activity;

	LoginCountdownHandler(SsWiLoginActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.codeRemaining = message.arg1;
			activity.getCodeButton
					.setText((new StringBuilder(String
							.valueOf(activity.codeRemaining))).append("秒后重发")
							.toString());
			// At zero or below, the timer stops and the button returns to the retry text and is
			// enabled again. For example, arg1 of 3 only changes the label.
			if (activity.codeRemaining <= 0) {
				activity.stopCountdown();
				activity.getCodeButton.setText(activity
						.getString(R.string.register_retryget));
				activity.getCodeButton.setEnabled(true);
			}
			break;
		}
	}
}
