package com.melmetec.tchat.message.bean;

/**
 * A chat message whose reading failed: its id and the status it was stored with.
 */
public class FailChatMessageInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String msgID;

	private int msgStatus;

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
}
