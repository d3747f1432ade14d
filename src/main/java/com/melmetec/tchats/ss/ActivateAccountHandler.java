/*
 * Handler bound to the looper of the thread that builds it. On message what 101 it opens
 * ActivateAccountActivity, passing the phone number under the extra key phoneNumber, with a
 * left-push transition; other codes do nothing.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melmetec.tchats.ActivateAccountActivity;
import com.galretro.yunkangservice.R;

class ActivateAccountHandler extends Handler {
	final SsWiLoginActivity activity;

	/**
	 * Captured once at construction, so every 101 message sends this same number.
	 */
	private final String phoneNumber;

	ActivateAccountHandler(SsWiLoginActivity activity, String phoneNumber) {
		super();
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 101:
			Intent intent = new Intent(activity,
					ActivateAccountActivity.class);
			intent.putExtra("phoneNumber", phoneNumber);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}
}
