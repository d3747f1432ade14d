/*
 * Builds an outgoing ack for a burn-after-reading message: the constructor fixes the message type,
 * and callers fill in the message id, operation, chat id and mstpMsgId before it is sent.
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.message.WiMessage;

/**
 * Tells the sender that a burn-after-reading message was read (operateType) or burnt.
 */
public class ChatMessageFiredAckRequest extends WiMessage {

	private String messageID;

	private int operateType;

	private long chatID;

	private String mstpMsgId;

	/**
	 * Type code 136 is handed to WiMessage; the answer is the ChatMessageFiredAckResult type,
	 * built with 4232.
	 */
	public ChatMessageFiredAckRequest() {
		super(136);
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public long getChatID() {
		return chatID;
	}

	public void setChatID(long chatID) {
		this.chatID = chatID;
	}

	public String getMstpMsgId() {
		return mstpMsgId;
	}

	public void setMstpMsgId(String mstpMsgId) {
		this.mstpMsgId = mstpMsgId;
	}
}
