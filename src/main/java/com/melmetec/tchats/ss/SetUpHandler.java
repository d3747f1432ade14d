/*
 * Handler on the settings screen that logs the user out through UserInfoManager, passing the
 * activity, when it receives message what 101; other codes are ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.im.UserInfoManager;

class SetUpHandler extends Handler {
	final SsSettingSetUpActivity activity;

	SetUpHandler(SsSettingSetUpActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 101:
			UserInfoManager.getInstance().logoutToActivity(activity);
			break;
		}
	}
}
