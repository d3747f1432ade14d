/*
 * Handles the reply to a sent chat message (wire type 4225) by recording a send status against
 * that message. A result of 0 becomes status 2, 4 stays 4, and any other value becomes 3. On
 * success, the group unread status is reset first through saveChatMsgUnreadCountHandle, which can
 * repost this same object to the controller bus to retry.
 */
package com.melmetec.tchat.message.chat;

import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.messagebus.MessageBus;

//发送聊天消息结果
public class SendChatMessageResult extends WiMessage {
	
	private String messageId;
	private int result;
	private long rowId;
	private String fileURL;
	private String encryptContent;
	
	private ChatMessage hasSendChatMsg;//已发送的消息对象
	
	public SendChatMessageResult() {
		super(4225);
	}
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public String getEncryptContent() {
		return encryptContent;
	}

	public void setEncryptContent(String encryptContent) {
		this.encryptContent = encryptContent;
	}

	public ChatMessage getHasSendChatMsg() {
		return hasSendChatMsg;
	}

	public void setHasSendChatMsg(ChatMessage hasSendChatMsg) {
		this.hasSendChatMsg = hasSendChatMsg;
	}

	public int getSaveChatMsgUnreadCount() {
		return saveChatMsgUnreadCount;
	}

	public void setSaveChatMsgUnreadCount(int saveChatMsgUnreadCount) {
		this.saveChatMsgUnreadCount = saveChatMsgUnreadCount;
	}

	/**
	 * Counts failed group-status saves across reposts of this same object. It is read before being
	 * incremented, which lets handleMessage tell a first delivery from a repost.
	 */
	private int saveChatMsgUnreadCount = 0;
	
	/* 
	 * 重置群未读消息状态，失败时重新投递本消息，最多10次；返回调用前的失败次数
	 */
	private int saveChatMsgUnreadCountHandle() {
		int tSaveChatMsgUnreadCount = saveChatMsgUnreadCount;
		// With no hasSendChatMsg the reset is skipped, and 0 failures are reported. The receiver
		// id is narrowed to int for the DAO call.
		if (hasSendChatMsg != null) {
			if (-2 == DbHelperManager.getInstance().getSessionDao().saveGroupMsgStatus(hasSendChatMsg,
					hasSendChatMsg.getMsgId(), (int) hasSendChatMsg.getReceiverID())) {
				saveChatMsgUnreadCount++;
				Logger.logDebug("controller_tag", "SendChatMessageResult-->setGroupMsgUnreadStatus fail,saveChatMsgUnreadCount = " + saveChatMsgUnreadCount);
				// Allows at most ten retries. On the eleventh failure the count becomes 11 and
				// nothing is reposted. The 100 ms sleep blocks the current thread, and the repost
				// still happens if the sleep is interrupted.
				if (saveChatMsgUnreadCount <= 10) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MessageBus.getDefault().postMsgToControllerRecvModel(this);
				} 
			}
		}
		return tSaveChatMsgUnreadCount;
	}
	
	@Override
	public void handleMessage() {
		int sendStatus = 4;
		if(getResult() == 0) {
			// Traced: on the first delivery the count is 0, so even when a retry is queued, the
			// flag is written as 2 below. Reposts return 1 or more and stop here, so they only
			// retry the group status and never write the flag again.
			if (saveChatMsgUnreadCountHandle() > 0) {
				return;
			}
			sendStatus = 2;   //消息发送成功标志
		} else if(getResult() != 4) {
			sendStatus = 3;
		}
		
		// Only a successful send with a non-empty fileURL passes the whole result object to
		// saveSendResult. Every other case updates the flag by message id alone.
		if(sendStatus == 2 && !TextUtils.isEmpty(fileURL)) {
			DbHelperManager.getInstance().getContactDao().saveSendResult(this, sendStatus);
			
		} else {
			DbHelperManager.getInstance().getContactDao().updateMessageFlag(getMessageId(), sendStatus);
		}
	}

	@Override
	public String toString() {
		return "SendChatMessageResult [messageId=" + messageId + ", result="
				+ result + ", rowId=" + rowId + ", fileURL=" + fileURL
				+ ", encryptContent=" + encryptContent + "]";
	}
}
