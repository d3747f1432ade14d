package com.melmetec.tchat.message.model;

/**
 * An IM message that could not be read, kept with why (status -2: could not be decrypted, -1: of a
 * newer version) so it can be read again once it can.
 */
public class EncrySrcChatMsg extends TempDbChatMsg {

	private int status;

	public static EncrySrcChatMsg getEncrySrcChatMsg(TempDbChatMsg msg, int status) {
		EncrySrcChatMsg src = new EncrySrcChatMsg();
		src.msgId = msg.getMsgId();
		src.timeStamp = msg.getTimeStamp();
		src.msgContent = msg.getMsgContent();
		src.version = msg.getVersion();
		src.status = status;
		return src;
	}

	public static TempDbChatMsg getTempDbChatMsg(EncrySrcChatMsg src) {
		TempDbChatMsg msg = new TempDbChatMsg();
		msg.setMsgId(src.getMsgId());
		msg.setTimeStamp(src.getTimeStamp());
		msg.setMsgContent(src.getMsgContent());
		msg.setVersion(src.getVersion());
		return msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
