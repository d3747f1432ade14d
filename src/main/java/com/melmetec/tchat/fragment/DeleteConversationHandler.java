/*
 * Handler that carries out the delete choice from the conversation popup: it marks the
 * conversation at the captured position as read, or clears messages for category 2, and then
 * reloads the list.
 */
package com.melmetec.tchat.fragment;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchats.UserSession;

import java.util.List;

class DeleteConversationHandler extends Handler {
	private final int position;
	final ConversationLongClickListener conversationLongClick;

	DeleteConversationHandler(ConversationLongClickListener conversationLongClick, int position) {
		this.conversationLongClick = conversationLongClick;
		this.position = position;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only message code 101 has an effect; every other code is ignored.
		switch (msg.what) {
		case 101:
			List<Conversation> conversations = conversationLongClick.ssMessageFragment.conversations;
			// The position is checked again because the list may have been reloaded since the long
			// press; an out-of-range position skips both the store call and the reload.
			if(conversations != null && position < conversations.size() && position >= 0){
				if (conversations != null && position >= 0) {
					Conversation conversation = conversations.get(position);
					if (conversation != null) {
						// Category 2 clears through clearMessages for the whole user instead
						// of deleting one conversation.
						if(conversation.getCategory() != 2){
							// Messages are marked read by conversation id and group flag, scoped
							// to the current session user.
							conversationLongClick.ssMessageFragment.messageStore.markMessagesRead(UserSession.getInstance().getUserId(), conversation.getConversationId(), conversation.isGroup());
						}else{
							conversationLongClick.ssMessageFragment.messageStore.clearMessages(UserSession.getInstance().getUserId());
						}
	
					}
				}
				conversationLongClick.ssMessageFragment.restartLoader();
			}
			break;
		default:
			break;
		}
	}

}
