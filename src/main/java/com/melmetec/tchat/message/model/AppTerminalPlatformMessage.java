package com.melmetec.tchat.message.model;

import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.tchat.util.WiJsonTools;

/**
 * The platform message one app sends another over IM, as JSON in a text body: who sends it to whom
 * (user ids), in which company, P2P (0) or group (1), and the protocol version it was written in.
 */
public class AppTerminalPlatformMessage extends PlatformMessage {

	/** The protocol version this app writes; a message of a higher major version can't be read. */
	public static final float CurrentVersion = 1.0f;

	private long sender;
	private long receiver;
	private int companyID;
	private int messageType;
	private float version = CurrentVersion;

	/** The message a text body carries, or null when it holds none. */
	public static AppTerminalPlatformMessage getAppTerminalPlatformMessage(TextMessageBody body) {
		return body == null ? null : fromJson(body.getContent());
	}

	/** The message a stored IM message carries, or null when it holds none. */
	public static AppTerminalPlatformMessage getAppTerminalPlatformMessage(TempDbChatMsg msg) {
		return msg == null ? null : fromJson(msg.getMsgContent());
	}

	private static AppTerminalPlatformMessage fromJson(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return WiJsonTools.json2BeanObject(json, AppTerminalPlatformMessage.class);
	}

	public long getSender() {
		return sender;
	}

	public void setSender(long sender) {
		this.sender = sender;
	}

	public long getReceiver() {
		return receiver;
	}

	public void setReceiver(long receiver) {
		this.receiver = receiver;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}
}
