/*
 * Handler tied to the alert shown when a group query is rejected: on message 101 it finishes the
 * activity and marks that group's messages read.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;

class FinishAfterDialogHandler extends Handler {
	final QueryGroupResponseCallback owner;
	private final int groupId;

	FinishAfterDialogHandler(QueryGroupResponseCallback owner, int groupId) {
		this.owner = owner;
		this.groupId = groupId;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only what 101 acts; other values are ignored. The user id is narrowed to int before
		// markMessagesRead, keeping its low 32 bits.
		switch (msg.what) {
		case 101:
			owner.activity.finish();
			DbHelperManager.getInstance().getContactDao()
			.markMessagesRead((int)UserInfoManager.getInstance().getUserId(), groupId, true);
			break;
		}
	}
}
