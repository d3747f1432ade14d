/*
 * Holds one conversation-list row as plain fields with getters and setters, and inherits the @
 * mention fields (type, value, message id, shown flag) from ConversationAt, so one object carries
 * both the row and the mention it displays. Only isP2P and isGroup derive anything, by testing
 * category against 0 and 1. Nothing is checked or defaulted here: ints start at 0 and strings at
 * null until set.
 */
package com.melmetec.tchat.message.bean;

/**
 * A row of the conversation list (table_conversations): with whom (conversationId, category 0 P2P,
 * 1 group, 2 meetings), the last message, its unread count, pin time (topTime), draft and @ mention.
 */
public class Conversation extends ConversationAt {

	/**
	 * A long, wider than the int companyId; it reads 0 until set.
	 */
	private long conversationId;

	private String conversationName;

	/**
	 * At its default of 0 a new Conversation answers isP2P() true, so set category before
	 * branching on it; category 2 answers false to both isP2P and isGroup.
	 */
	private int category;

	private int companyId;

	/**
	 * The last-message id is a String, unlike conversationId and lastSender, which are longs, so
	 * keep the types apart when matching ids.
	 */
	private String lastMsgId;

	private long lastSender;

	private String lastSenderName;

	private String lastContent;

	private int lastContentType;

	/**
	 * Both times are plain strings and nothing here parses them, so any sorting by last message or
	 * by pin time depends on the format the caller stores.
	 */
	private String lastMsgTime;

	private String topTime;

	private int encryptMethod;

	private String encryptContent;

	private String draftContent;

	private int encryptType;

	private int messageDnd;

	/**
	 * Kept apart from the inherited atType; neither setter touches the other, so the two values
	 * can disagree.
	 */
	private int messageAtType;

	/**
	 * A single String; this class does not split it or count the receivers in it.
	 */
	private String validReceivers;

	private int isFired;

	private int msgStatus;

	/**
	 * unReadNum and unReadMeeting are separate counters; their setters store any value given,
	 * negatives included, without clamping or adding.
	 */
	private int unReadNum;

	private int unReadMeeting;

	/** Category 0: a chat with one person. */
	public boolean isP2P() {
		return category == 0;
	}

	/** Category 1: a group chat. */
	public boolean isGroup() {
		return category == 1;
	}

	public long getConversationId() {
		return conversationId;
	}

	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationName() {
		return conversationName;
	}

	public void setConversationName(String conversationName) {
		this.conversationName = conversationName;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public long getLastSender() {
		return lastSender;
	}

	public void setLastSender(long lastSender) {
		this.lastSender = lastSender;
	}

	public String getLastSenderName() {
		return lastSenderName;
	}

	public void setLastSenderName(String lastSenderName) {
		this.lastSenderName = lastSenderName;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public int getLastContentType() {
		return lastContentType;
	}

	public void setLastContentType(int lastContentType) {
		this.lastContentType = lastContentType;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getTopTime() {
		return topTime;
	}

	public void setTopTime(String topTime) {
		this.topTime = topTime;
	}

	public int getEncryptMethod() {
		return encryptMethod;
	}

	public void setEncryptMethod(int encryptMethod) {
		this.encryptMethod = encryptMethod;
	}

	public String getEncryptContent() {
		return encryptContent;
	}

	public void setEncryptContent(String encryptContent) {
		this.encryptContent = encryptContent;
	}

	public String getDraftContent() {
		return draftContent;
	}

	public void setDraftContent(String draftContent) {
		this.draftContent = draftContent;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public int getMessageDnd() {
		return messageDnd;
	}

	public void setMessageDnd(int messageDnd) {
		this.messageDnd = messageDnd;
	}

	public int getMessageAtType() {
		return messageAtType;
	}

	public void setMessageAtType(int messageAtType) {
		this.messageAtType = messageAtType;
	}

	public String getValidReceivers() {
		return validReceivers;
	}

	public void setValidReceivers(String validReceivers) {
		this.validReceivers = validReceivers;
	}

	public int getIsFired() {
		return isFired;
	}

	public void setIsFired(int isFired) {
		this.isFired = isFired;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public int getUnReadMeeting() {
		return unReadMeeting;
	}

	public void setUnReadMeeting(int unReadMeeting) {
		this.unReadMeeting = unReadMeeting;
	}
}
