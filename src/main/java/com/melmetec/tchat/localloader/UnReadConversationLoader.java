/*
 * Loads the user's conversations through the base list loader; while doing so it totals their
 * unread counts and sends that total in a local broadcast.
 */
package com.melmetec.tchat.localloader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;

import java.util.List;

public class UnReadConversationLoader extends BaseListLoader<Conversation> {

	public UnReadConversationLoader(Context context) {
		super(context);
	}

	@Override
	public List<Conversation> loadData() {
		int userId = UserSession.getInstance().getUserId();
		List<Conversation> list = DbHelperManager.getInstance().getContactDao()
				.getConversations(userId);
		int count = 0;
		// Conversations with messageDnd 1, conversation id -9, or status -1 or -2 are skipped.
		// Example: unread counts 2, 5 (messageDnd 1) and 3 give a count of 5.
		if (list != null) {
			for (Conversation conversation : list) {
				if (conversation.getMessageDnd() == 1)
					continue;
				if (conversation.getConversationId() == -9)
					continue;
				if (conversation.getMsgStatus() == -1
						|| conversation.getMsgStatus() == -2)
					continue;
				count += conversation.getUnReadNum();
			}
		}
		// Sent from the background thread on every load; a null list broadcasts 0.
		Intent intent = new Intent("com.melmetec.tchat.main.unread.broadCast");
		intent.putExtra("flag_msg_unread_count", count);
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
		return list;
	}
}
