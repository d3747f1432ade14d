/*
 * Declares the chat message store: inserting single, batched and pulled messages, paging and
 * searching them per conversation, updating send, delivery, read and flag fields by string message
 * id, and deleting, hiding or counting them. A conversation is picked by an owner id, a long peer
 * or group id and a flag. That flag is named isGroup in some methods and isPersonal or personal in
 * others, so a caller must pass it in the sense each signature names. Every method except
 * clearMessages returns a value, mostly an int.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.bean.NewMeetingMessage;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.message.bean.ConversationAt;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.SendChatMessageResult;
import com.melmetec.tchat.message.model.EncrySrcChatMsg;

import java.util.ArrayList;
import java.util.List;

public interface ChatMessageDao extends BaseDao {
	/**
	 * 更新消息已读标志
	 */
	public int setMessageRead(long lastId, int type, boolean personal);

	/**
	 * This is the single-message insert. For lists use batchInsertMessages, or use insertMessages
	 * when an owner id, a new id and a login flag must go with them.
	 */
	public int insertMessage(ChatMessage msg);

	/**
	 * Takes the send result together with an int owner id, unlike the updates further down that
	 * are keyed only by message id.
	 */
	public int saveSendResult(SendChatMessageResult messageResp, int lastId);

	/**
	 * 保存加密消息数据
	 */
	public int saveEncryptedMessage(EncrySrcChatMsg sChatMsg, int userId);

	/**
	 * 更新messageId
	 */
	public int updateMessageId(String sendMsgId, String messageId);

	/**
	 * 更新消息的发送状态
	 */
	public int updateSendStatus(String msgId, int status);

	/**
	 * 更新消息上下文
	 * 
	 * @param msgId
	 *            消息id
	 * @param type
	 *            消息类型
	 * @param content
	 *            消息上下文
	 * @param status
	 *            消息发送状态
	 */
	public int updateMessageExtra(String msgId, int type, String content, int status);

	/**
	 * 插入从服务器拉下来的未读消息
	 * 
	 * @param list
	 *            消息列表
	 * @param ownerId
	 *            当前登录用户
	 * @param newId
	 *            当前登录用户新id
	 * @param isLogin
	 *            是否登录成功
	 */
	public int insertMessages(int ownerId, List<ChatMessage> list, long newId, boolean isLogin);

	/**
	 * 分页查找消息
	 */
	public List<ChatMessage> getMessagesPage(int ownerId, long relatedId, int page, int size, boolean isGroup);

	/**
	 * 更新阅后即焚消息的焚烧时间
	 */
	public int updateFireReadTime(long rowId, int readTime);

	/**
	 * 更新messageId到联系人消息记录
	 */
	public int insertMessageRecord(long relatedId, int type, String messageId, String seniorMessageId,
			int ownerId, boolean isPersonal);

	/**
	 * 更新消息上下文
	 */
	public int updateMessageContent(int ownerId, long relatedId, String messageId);

	/**
	 * Takes the same owner, peer and message id as updateMessageContent, plus a flag named
	 * isPersonal rather than isGroup.
	 */
	public int updateMessageText(int ownerId, long relatedId, String messageId, boolean isPersonal);

	/**
	 * Takes a message type as well as the id and status, where updateSendStatus takes only the id
	 * and status.
	 */
	public int updateDeliveryStatus(String msgId, int status, int type);

	/**
	 * 调用数据库层批量保存数据
	 */
	public int batchInsertMessages(List<ChatMessage> list);

	/**
	 * 保存会议消息体
	 */
	public long insertMeetingMessage(NewMeetingMessage message);

	public List<Conversation> getConversations(int id);

	public ChatMessage getMessageByKey(String msgId);

	public List<ChatMessage> getMessagesByType(int ownerId, int type);

	/**
	 * Pages by an offset rather than the page and size of getMessagesPage, and is narrowed by a
	 * keyword and a long fromId. The long named callback sits where getMessagesPage takes
	 * relatedId.
	 */
	public List<ChatMessage> getMessagesPageFiltered(int ownerId, long callback, int offset, String keyword,
			long fromId, boolean isGroup);

	/**
	 * Returns one conversation for owner, id and group flag. getConversationAt takes the same id
	 * and flag but no owner.
	 */
	public Conversation getConversation(int ownerId, long callback, boolean isGroup);

	public ConversationAt getConversationAt(long callback, boolean isGroup);

	/**
	 * The three deletes by message id narrow step by step: this one uses the id only, the next
	 * also uses a state, and the third uses a state and a type.
	 */
	public int deleteMessageById(String msgId);

	public int deleteMessageByState(String msgId, int state);

	public int deleteMessageByStateAndType(String msgId, int state, int type);

	/**
	 * Returns encrypted messages for an int owner as an ArrayList; getEncryptedMessage fetches one
	 * by string id and owner.
	 */
	public ArrayList<EncrySrcChatMsg> getEncryptedMessages(int lastId);

	/**
	 * Takes the long ids to delete as a list, scoped to one owner and one conversation with an
	 * isGroup flag.
	 */
	public int deleteMessageIds(int ownerId, List<Long> deletedMessages,
			long relatedId, boolean isGroup);

	public int deleteMessageByContent(int ownerId, long relatedId, String content,
			boolean isGroup);

	/**
	 * The flag here is named isPersonal, not isGroup as in deleteMessageByContent just above.
	 */
	public int deleteMessagesBy(int ownerId, long RelatedId, boolean isPersonal);

	/**
	 * 删除与其他用户（群组）消息
	 * 
	 * @param mCurrentUserId
	 *            当前用户
	 * @param peerId
	 *            他方id或者群组id
	 * @param sessionType
	 *            会话类型，单人或者群组
	 */
	public int deleteMessages(int mCurrentUserId, long peerId, int sessionType, boolean newTerminal);

	/**
	 * Takes both an int sessionType and a boolean isGroup for the same conversation, so a caller
	 * supplies both.
	 */
	public int updateMessagesBySession(int ownerId, long peerId, int sessionType, boolean isGroup);

	/**
	 * Has no owner id, unlike deleteMessages, so it is keyed by peer and session type alone.
	 */
	public int clearMessagesForChat(long peerId, int sessionType);

	public int countMessagesByKey(String numMid);

	public EncrySrcChatMsg getEncryptedMessage(String msgId, int lastId);

	public int countMessages(int lastId);

	/** 所有会话中未读消息的条数 */
	public int getUnreadCount(int companyId);

	public int countMessagesByContent(int ownerId, long personId, String content,
			boolean isGroup);

	public int countUnread(int lastId, long personId, boolean happenedDuringLogin);

	public int updateMessageFlag(String messageId, int flag);

	/**
	 * Takes a single int with no owner id, unlike getMessagesByType.
	 */
	public int countMessagesOfType(int Constants);

	/**
	 * Content search scoped by owner, id and an isPersonalChat flag. countMessagesByContent
	 * returns the count with an isGroup flag instead.
	 */
	public List<ChatMessage> queryMessagesByContent(int ownerId, long id, String content,
			boolean isPersonalChat);

	public int markMessagesRead(int ownerId, long relatedId, boolean isGroup);

	public int updateMessageSource(String seniorMessageId, int source);

	/**
	 * Pairs with countMessagesOfType: it takes the same single int argument but returns the
	 * messages rather than their number.
	 */
	public List<ChatMessage> getMessagesOfType(int CipherMessage);

	/**
	 * hideMessages matches by content text, while restoreMessages takes a long messageId, so the
	 * two do not share a key.
	 */
	public int hideMessages(int ownerId, long relatedId, String content, boolean isGroup);

	public int restoreMessages(int ownerId, long messageId, boolean isGroup);

	/**
	 * Each of the single-field updates from here takes the string message id and one int value:
	 * send flag, retry, time, sequence or owner. Time is passed as an int.
	 */
	public int updateMessageSendFlag(String messageId, int flag);

	/**
	 * Returns nothing, so a caller cannot learn from it how many messages were cleared.
	 */
	public void clearMessages(int userId);

	public int markMessagesSent(int ownerId, long personId, boolean isGroup);

	public int updateMessageRetry(String messageId, int retry);

	public int updateMessageTime(String messageId, int time);

	public int updateMessageSeq(String messageId, int seq);

	public int updateMessageOwner(String messageId, int mUserId);
}
