/*
 * On message 101, deletes the chat messages selected in MessageDetailActivity, then clears the
 * selection and reloads the list and input mode; other message codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.message.chat.ChatMessage;

import java.util.ArrayList;

class MessageDeleteConfirmHandler extends Handler {

	final MessageDetailActivity activity;

	MessageDeleteConfirmHandler(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// The delete reads the adapter's selected messages, so it runs before the adapter is reset and the
		// messages reloaded.
		case 101:
			// Row ids are gathered from the adapter's selection; with nothing selected, an empty
			// list is passed on.
			ArrayList<Long> rowIds = new ArrayList<Long>();
			for (ChatMessage selected : this.activity.adapter.getSelectedMessages()) {
				rowIds.add(selected.getRowId());
			}
			// The delete is scoped by company, conversation and whether the chat is a group.
			this.activity.chatSettings.deleteMessageIds(this.activity.companyId, rowIds,
					this.activity.conversationId, this.activity.isGroup);
			this.activity.adapter.clearSelectedMessages();
			this.activity.adapter.notifyDataSetChanged();
			this.activity.reloadMessages();
			this.activity.resetInputMode();
			break;
		default:
			break;
		}
	}
}
