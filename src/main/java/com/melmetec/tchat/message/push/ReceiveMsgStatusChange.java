package com.melmetec.tchat.message.push;

import android.text.TextUtils;

import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.mstplib.message.MessageStatus;

/**
 * An IM message was read or revoked (status), as the IM server reports it: the message, who did
 * it, and for a group message its group and the read counts.
 */
public class ReceiveMsgStatusChange extends WiMessage {

	private String messageId;

	private MessageStatus status;

	private String from;

	private String groupId;

	private int unreadCount;

	private int hasreadCount;

	public ReceiveMsgStatusChange() {
		super(8321);
	}

	/** groupId: the IM group of a group message, null for a one-to-one one, as MstpClient hands it on. */
	public ReceiveMsgStatusChange(String messageId, MessageStatus status, String groupId, String from) {
		this();
		this.messageId = messageId;
		this.status = status;
		this.groupId = groupId;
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

	/**
	 * A one-to-one read receipt (no group id, as the chat screen reads it) marks the sent copy read;
	 * a group one records its reader and takes the counts (deleteGroupByJid gives the app's group id
	 * for the group's IM id).
	 */
	@Override
	public void handleMessage() {
		if (status == MessageStatus.READ && TextUtils.isEmpty(groupId)) {
			DbHelperManager.getInstance().getContactDao().updateMessageTime(messageId, 1);
		} else if (status == MessageStatus.READ) {
			DbHelperManager.getInstance().getSessionDao().updateGroupMsgStatus(messageId,
					CommunicationSDK.getInstance().getUAID(from),
					DbHelperManager.getInstance().getUserDao().deleteGroupByJid(groupId), this);
		}
	}
}
