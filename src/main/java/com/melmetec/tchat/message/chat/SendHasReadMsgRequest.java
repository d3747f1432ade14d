/*
 * Outgoing request (wire type 130) telling the server that a chat or group message was read. It
 * carries data only, with no handleMessage logic. The no-arg constructor leaves every field at its
 * default, and the five-arg one fills them all.
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.message.WiMessage;

//发送"已读"消息请求
public class SendHasReadMsgRequest extends WiMessage {

	private boolean isGroup; // 是否群聊消息
	private String msgId; // 消息ID
	private long UAId; // 自己UAId
	private String groupId; // 群聊ID
	private String mstpId; // 对方Id

	public SendHasReadMsgRequest() {
		super(130);
	}

	public SendHasReadMsgRequest(boolean isGroup, String msgId, long UAId, String groupId, String mstpId) {
		super(130);
		this.isGroup = isGroup;
		this.msgId = msgId;
		this.UAId = UAId;
		this.groupId = groupId;
		this.mstpId = mstpId;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * Named MessageId but backed by the msgId field, which toString prints as msgId.
	 */
	public String getMessageId() {
		return msgId;
	}

	public void setMessageId(String msgId) {
		this.msgId = msgId;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMstpId() {
		return mstpId;
	}

	public void setMstpId(String mstpId) {
		this.mstpId = mstpId;
	}

	@Override
	public String toString() {
		return "SendHasReadMsgRequest [isGroup=" + isGroup + ", msgId=" + msgId
				+ ", UAId=" + UAId + ", groupId=" + groupId + ", mstpId="
				+ mstpId + "]";
	}

}
