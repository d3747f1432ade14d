/*
 * Base of all message bodies: it holds the type and MIME type, writes them as the first JSON
 * fields, and its factory picks the concrete subclass from the msgType code.
 */
package com.melmetec.mstplib.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息体基类：类型与MIME类型
 */
public abstract class MessageBody {
	private MessageType msgType;
	private String mimeType;

	protected MessageBody(MessageType msgType, String mimeType) {
		this.msgType = msgType;
		this.mimeType = mimeType;
	}

	public MessageType getMsgType() {
		return msgType;
	}

	public String getMimeType() {
		return mimeType;
	}

	JSONObject toJsonObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("msgType", msgType.value());
		obj.put("mimeType", mimeType);
		return obj;
	}

	/**
	 * Unknown body types give null.
	 */
	static MessageBody fromJsonObject(JSONObject obj) throws JSONException {
		// getInt throws when msgType is missing or is not a number, which fails the caller's parse
		// instead of returning null.
		MessageType type = MessageType.valueOf(obj.getInt("msgType"));
		String mime = obj.optString("mimeType", null);
		if (type == MessageType.TXT) {
			// Text bodies have no file fields, so they return before readJson.
			return new TextMessageBody(mime, obj.optString("content", null));
		}
		FileMessageBody body;
		if (type == MessageType.IMAGE) {
			body = new ImageMessageBody(mime, obj.optString("fileName", null));
		} else if (type == MessageType.AUDIO) {
			body = new AudioMessageBody(mime, obj.optString("fileName", null));
		} else if (type == MessageType.FILE || type == MessageType.VIDEO) {
			// FILE and VIDEO share the plain file body, which keeps the exact type that was read.
			body = new FileMessageBody(type, mime, obj.optString("fileName", null));
		} else {
			return null;
		}
		body.readJson(obj);
		return body;
	}
}
