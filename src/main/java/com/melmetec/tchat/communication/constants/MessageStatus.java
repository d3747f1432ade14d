/*
 * Record of one request awaiting an SDK callback, with no setters. CommunicationMsgCacheMap
 * indexes it by msgID, so a status whose msgID is null is never stored there.
 */
package com.melmetec.tchat.communication.constants;

/**
 * 交给SDK发送、等待结果的请求：SDK返回的ID、请求类型、应用的请求序号与参数
 */
public class MessageStatus {
	private String msgID;
	private int msgType;
	private String seq;
	private MessageParam msgParam;

	public MessageStatus(String msgID, int msgType, String seq, MessageParam msgParam) {
		this.msgID = msgID;
		this.msgType = msgType;
		this.seq = seq;
		this.msgParam = msgParam;
	}

	public String getMsgID() {
		return msgID;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSeq() {
		return seq;
	}

	public MessageParam getMsgParam() {
		return msgParam;
	}
}
