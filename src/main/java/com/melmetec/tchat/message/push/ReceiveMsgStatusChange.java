package com.melmetec.tchat.message.push;

import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.mstplib.message.MessageStatus;

/**
 * An IM message was read or revoked (status), as the IM server reports it: the message,
 * the message it refers to, who did it, and for a group message the read counts.
 */
public class ReceiveMsgStatusChange extends WiMessage {

	private String messageId;

	private MessageStatus status;

	private String refMessageId;

	private String from;

	private String groupId;

	private int unreadCount;

	private int hasreadCount;

	public ReceiveMsgStatusChange() {
		super(8321);
	}

	public ReceiveMsgStatusChange(String messageId, MessageStatus status, String refMessageId, String from) {
		this();
		this.messageId = messageId;
		this.status = status;
		this.refMessageId = refMessageId;
		this.from = from;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	public String getRefMessageId() {
		return refMessageId;
	}

	public void setRefMessageId(String refMessageId) {
		this.refMessageId = refMessageId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getHasreadCount() {
		return hasreadCount;
	}

	public void setHasreadCount(int hasreadCount) {
		this.hasreadCount = hasreadCount;
	}

	/** A one-to-one read receipt (no group id, as the chat screen reads it) marks the sent copy read. */
	@Override
	public void handleMessage() {
		if (status == MessageStatus.READ && TextUtils.isEmpty(groupId)) {
			DbHelperManager.getInstance().getContactDao().updateMessageTime(messageId, 1);
		}
	}
}
