/*
 * Outgoing request (wire type 131) to revoke a sent message in a chat or group. It holds only
 * data, and its argument order matches SendHasReadMsgRequest without the final mstpId.
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.message.WiMessage;

//撤销消息请求
public class SendRevokeMsgRequest extends WiMessage {

	private boolean isGroup; // 是否群聊消息
	private long UAId; // 自己UAId
	private String msgId; // 消息ID
	private String mstpId; // 对方Id
	private String groupId; // 群聊ID

	public SendRevokeMsgRequest() {
		super(131);
	}

	/**
	 * mstpId is not a parameter and stays null here. Only setMstpId assigns it.
	 */
	public SendRevokeMsgRequest(boolean isGroup, String msgId, long UAId, String groupId) {
		super(131);
		this.isGroup = isGroup;
		this.msgId = msgId;
		this.UAId = UAId;
		this.groupId = groupId;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	/**
	 * Named MessageId but backed by the msgId field.
	 */
	public String getMessageId() {
		return msgId;
	}

	public void setMessageId(String msgId) {
		this.msgId = msgId;
	}

	public String getMstpId() {
		return mstpId;
	}

	public void setMstpId(String mstpId) {
		this.mstpId = mstpId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return "SendRevokeMsgRequest [isGroup=" + isGroup + ", msgId=" + msgId + ", UAId=" + UAId + ", mstpId=" + mstpId
				+ ", groupId=" + groupId + "]";
	}

}
