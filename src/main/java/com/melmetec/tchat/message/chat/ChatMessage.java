package com.melmetec.tchat.message.chat;

import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.ChatMessageManager;
import com.melmetec.tchat.util.DateUtils;

/**
 * A chat message as the app keeps it: the network message plus what only this side knows (row id,
 * status, whether it was sent or received, when, who read it ...). Received messages arrive with
 * type 8320; handleMessage stores them and offers them for notification.
 */
public class ChatMessage extends ChatMessageForNetwork implements java.io.Serializable {

	/** Row in table_messages. */
	private long rowId;

	/**
	 * Received: 0 unread, 1 read. Sent: 4 sending, 3 failed, then the server's result.
	 */
	private int msgStatus;

	/** 1 when this side sent it. */
	private int isSend;

	/** "yyyyMMdd HH:mm:ss". */
	private String msgTime;

	private String receiverName;

	/** Ids of the group members who have read it. */
	private String readers;

	private int isReplyed;

	private int isArcPlayed;

	private int isImgDel;

	private int isFiredAck;

	private int isFired;

	private String fileUrl;

	private float version;

	private int unreadCount;

	private int hasreadCount;

	/** Part of a batch (ChatMessageList) rather than a message on its own. */
	private boolean bListMsg;

	/** Whether an encrypted message is shown as plain text. */
	private int plaintextStatus;

	/** A burn-after-reading message whose countdown has begun. */
	private boolean fireStart;

	public ChatMessage() {
		super();
		setType(8320);
	}

	/** Every field of the network message, its type, result and sequence included. */
	public ChatMessage(ChatMessageForNetwork source) {
		super(source);
		setType(source.getType());
		setRet(source.getRet());
		setSeq(source.getSeq());
		setMsgID(source.getMsgID());
		setCreatedTime(source.getCreatedTime());
		this.persistence = source.persistence;
		this.msgId = source.msgId;
		this.encryptMethod = source.encryptMethod;
		this.fireReadTime = source.fireReadTime;
		this.isReply = source.isReply;
		this.sessionKey = source.sessionKey;
		this.messageAtType = source.messageAtType;
		this.validReceivers = source.validReceivers;
		this.msgEncryptContent = source.msgEncryptContent;
		this.senderID = source.senderID;
		this.senderName = source.senderName;
		this.companyID = source.companyID;
		this.receiverID = source.receiverID;
		this.companyName = source.companyName;
		this.userType = source.userType;
		this.isFired = source.isFireMsg() ? 1 : 0;
	}

	/** A received message is stored (once per msgId) as unread. */
	@Override
	public void handleMessage() {
		if (TextUtils.isEmpty(msgTime)) {
			msgTime = DateUtils.formatTime(getCreatedTime(), "yyyyMMdd HH:mm:ss");
		}
		if (persistence) {
			DbHelperManager.getInstance().getContactDao().insertMessage(this);
		}
		// A batch is offered to the manager by its ChatMessageList.
		if (!bListMsg) {
			ChatMessageManager.getInstance().handleChatMessage(this);
		}
	}

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public boolean isSendMsg() {
		return isSend == 1;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReaders() {
		return readers;
	}

	public void setReaders(String readers) {
		this.readers = readers;
	}

	public int getIsReplyed() {
		return isReplyed;
	}

	public void setIsReplyed(int isReplyed) {
		this.isReplyed = isReplyed;
	}

	public int getIsArcPlayed() {
		return isArcPlayed;
	}

	public void setIsArcPlayed(int isArcPlayed) {
		this.isArcPlayed = isArcPlayed;
	}

	public int getIsImgDel() {
		return isImgDel;
	}

	public void setIsImgDel(int isImgDel) {
		this.isImgDel = isImgDel;
	}

	public int getIsFiredAck() {
		return isFiredAck;
	}

	public void setIsFiredAck(int isFiredAck) {
		this.isFiredAck = isFiredAck;
	}

	public int getIsFired() {
		return isFired;
	}

	public void setIsFired(int isFired) {
		this.isFired = isFired;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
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

	public boolean isbListMsg() {
		return bListMsg;
	}

	public void setbListMsg(boolean bListMsg) {
		this.bListMsg = bListMsg;
	}

	public int getPlaintextStatus() {
		return plaintextStatus;
	}

	public void setPlaintextStatus(int plaintextStatus) {
		this.plaintextStatus = plaintextStatus;
	}

	public boolean isFireStart() {
		return fireStart;
	}

	public void setFireStart(boolean fireStart) {
		this.fireStart = fireStart;
	}

	public boolean isFired() {
		return isFired == 1;
	}

	/** What a list shows for an encrypted message: its cipher text. */
	public String getSimpleEncryptContent() {
		return msgEncryptContent;
	}

	@Override
	public String toString() {
		return "ChatMessage [rowId=" + rowId + ", msgStatus=" + msgStatus + ", isSend=" + isSend + ", msgTime=" + msgTime
				+ ", " + super.toString() + "]";
	}
}
