package com.melmetec.tchat.im;

import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchats.App;

import java.util.List;

/**
 * 聊天消息管理
 * <p>
 * Received chat messages, once stored: their raw copies kept on arrival (the temp table) are
 * dropped, and each one received (not sent by this user) is offered to the notification
 * controller, which decides whether to raise a notification.
 */
public class ChatMessageManager {

	private static final ChatMessageManager INSTANCE = new ChatMessageManager();

	public static ChatMessageManager getInstance() {
		return INSTANCE;
	}

	private ChatMessageManager() {
	}

	public void handleChatMessage(ChatMessage message) {
		if (message != null && message.getMsgId() != null) {
			DbHelperManager.getInstance().getNoticeDao().deleteTempMessage(message.getMsgId());
		}
		offerNotification(message);
	}

	private void offerNotification(ChatMessage message) {
		if (message != null && "0".equals(message.getRet()) && !message.isSendMsg()) {
			NotificationController.getInstance(App.getContext()).notifyIfNeeded(message);
		}
	}

	public void handleChatMessageList(List<ChatMessage> messages) {
		if (messages != null) {
			DbHelperManager.getInstance().getNoticeDao().deleteTempMessages(messages);
			for (ChatMessage message : messages) {
				offerNotification(message);
			}
		}
	}
}
