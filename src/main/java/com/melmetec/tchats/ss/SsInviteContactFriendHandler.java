/*
 * Carries two commands to SsInviteContactFriendActivity on the handler's thread. Message 100 acts
 * as a back press, and message 101 marks the screen initialized and then loads its contacts; other
 * codes are ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

class SsInviteContactFriendHandler extends Handler {

	final SsInviteContactFriendActivity activity;
	
	SsInviteContactFriendHandler(SsInviteContactFriendActivity ssInviteContactsActivity){
		this.activity = ssInviteContactsActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			activity.onBackPressed();
			break;
		case 101:// 加載數據
			activity.initialized = true;
			//启动加載SS好友數據
			activity.loadContacts();
			break;
		default:
			break;
		}
	}

}
