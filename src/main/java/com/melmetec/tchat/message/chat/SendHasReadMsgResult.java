/*
 * Server reply (wire type 4226) to a read-receipt request. It marks the message read locally only
 * when the status reports success.
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.WiMessage;

//发送“已读”消息返回结果
public class SendHasReadMsgResult extends WiMessage {

	/* 发送成功 */
	public static final int SendStatus_Success = 0;

	/* 发送失败 */
	public static final int SendStatus_Fail = 1;

	private String msgId; // 消息ID
	private int sendStatus; // 消息发送结果
	
	public SendHasReadMsgResult() {
		super(4226);
	}

	public SendHasReadMsgResult(String msgId, int sendStatus) {
		super(4226);
		this.msgId = msgId;
		this.sendStatus = sendStatus;
	}
	
	public String getMessageId() {
		return msgId;
	}

	public void setMessageId(String msgId) {
		this.msgId = msgId;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	@Override
	public String toString() {
		return "SendHasReadMsgResult [msgId=" + msgId + ", sendStatus=" + sendStatus + "]";
	}

	@Override
	public void handleMessage() {
		
		// Passes 1 to updateMessageSeq for msgId. SendStatus_Fail, or any value other than 0,
		// leaves the database untouched.
		if (sendStatus == SendStatus_Success) { // 发送成功
			DbHelperManager.getInstance().getContactDao().updateMessageSeq(msgId, 1);
		}
	}

}
