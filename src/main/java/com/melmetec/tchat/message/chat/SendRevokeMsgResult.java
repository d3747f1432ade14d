/*
 * Server reply (wire type 4227) to a revoke request, applied to the stored message by msgId.
 */
package com.melmetec.tchat.message.chat;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.WiMessage;

//发送撤销返回结果
public class SendRevokeMsgResult extends WiMessage {
	/* 撤销成功 */
	public static final int SendRevoke_Success = 0;

	/* 撤销失败 */
	public static final int SendRevoke_Fail = 1;

	private String msgId; // 消息ID
	private int sendStatus; // 消息发送结果

	public SendRevokeMsgResult() {
		super(4227);
	}

	public SendRevokeMsgResult(String msgId, int sendStatus) {
		super(4227);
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
		return "SendRevokeMsgResult [msgId=" + msgId + ", sendStatus=" + sendStatus + "]";
	}

	@Override
	public void handleMessage() {

		// Success passes msgId to countMessagesByKey, and SendRevoke_Fail sets the message flag to
		// 7. Any other status value changes nothing.
		if (sendStatus == SendRevoke_Success) { // 发送成功
			DbHelperManager.getInstance().getContactDao().countMessagesByKey(msgId);
		} else if (sendStatus == SendRevoke_Fail) {
			// 撤销失败时更新该消息的状态
			DbHelperManager.getInstance().getContactDao().updateMessageFlag(msgId, 7);
		}
	}
}
