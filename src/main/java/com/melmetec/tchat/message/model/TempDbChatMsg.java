package com.melmetec.tchat.message.model;

import com.melmetec.mstplib.message.FileMessageBody;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.MessageBody;
import com.melmetec.mstplib.message.MessageType;
import com.melmetec.mstplib.message.TextMessageBody;

import java.util.ArrayList;

/**
 * An IM message kept as it came (its id, time and text body), to be read again later: when it
 * arrived before it could be handled, or could not be decrypted.
 */
public class TempDbChatMsg {

	protected String msgId;
	protected long timeStamp;
	protected String msgContent;
	protected float version;
	/** The file ids of its file, image and voice bodies. */
	protected ArrayList<String> fileUrls;

	/** The id, time and (last) text body of an IM message. */
	public static TempDbChatMsg getTempDbChatMsg(Message message) {
		if (message == null) {
			return null;
		}
		TempDbChatMsg msg = new TempDbChatMsg();
		msg.msgId = message.getMsgId();
		msg.timeStamp = message.getTimestamp();
		if (message.getBodies() != null) {
			for (MessageBody body : message.getBodies()) {
				if (body.getMsgType() == MessageType.TXT) {
					msg.msgContent = ((TextMessageBody) body).getContent();
				} else if (body instanceof FileMessageBody) {
					if (msg.fileUrls == null) {
						msg.fileUrls = new ArrayList<String>();
					}
					msg.fileUrls.add(((FileMessageBody) body).getFileId());
				}
			}
		}
		return msg;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public ArrayList<String> getFileUrls() {
		return fileUrls;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "TempDbChatMsg [msgId=" + msgId + ", timeStamp=" + timeStamp + ", version=" + version + "]";
	}
}
