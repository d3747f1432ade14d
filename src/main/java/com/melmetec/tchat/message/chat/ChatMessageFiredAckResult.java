/*
 * Carries an answer under message type 4232, fixed by the constructor: the message id and
 * operation it concerns, plus sendAckResult, an int code this class does not interpret.
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.message.WiMessage;

/**
 * Answer to a burn-after-reading ack.
 */
public class ChatMessageFiredAckResult extends WiMessage {

	private String messageID;

	private int operateType;

	private int sendAckResult;

	public ChatMessageFiredAckResult() {
		super(4232);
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

	public int getSendAckResult() {
		return sendAckResult;
	}

	public void setSendAckResult(int sendAckResult) {
		this.sendAckResult = sendAckResult;
	}
}
