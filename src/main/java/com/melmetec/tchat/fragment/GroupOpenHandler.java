/*
 * Handler that, on message 101, closes the selection activities and opens the chat screen for one
 * group, passing its id, name and group flag as extras.
 */
package com.melmetec.tchat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

class GroupOpenHandler extends Handler {
	private final long conversationId;
	final ContactGroupFragment contactGroupFragment;

	GroupOpenHandler(ContactGroupFragment contactGroupFragment, long conversationId) {
		this.contactGroupFragment = contactGroupFragment;
		this.conversationId = conversationId;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
			// The selection activities are closed before the chat screen starts.
			ActivityStack.getInstance().finishSelectActivities();
			// 跳转至聊天界面
			Intent intent = new Intent(contactGroupFragment.activity,
					MessageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("conversionId", conversationId);
			int userId = UserSession.getInstance().getUserId();
			// The group name is read from the local database for the session user; the long
			// conversation id is cast to int for this lookup.
			String conversName = DbHelperManager.getInstance().getUserDao()
					.getGroupName(userId, (int) conversationId);
			bundle.putString("conversName", conversName);
			bundle.putBoolean("isGroup", true);
			// The forwarding extra is added only in forwarding mode.
			if(contactGroupFragment.forwardMsgToGroup){
				bundle.putBoolean("forwarding", true);
			}
			// The shared pending message, if there is one, is pointed at this group with message
			// type 1 before the chat screen opens.
			if (ConfigData.getInstance().charMsg != null) {
				ConfigData.getInstance().charMsg.setReceiverID(conversationId);
				ConfigData.getInstance().charMsg
						.setMessageType(1);
			}
			intent.putExtras(bundle);

			contactGroupFragment.startActivity(intent);
			contactGroupFragment.activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}

	}
}
