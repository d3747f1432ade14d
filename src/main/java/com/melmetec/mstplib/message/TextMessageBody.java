/*
 * Text body that adds its content to the base JSON fields; the one-argument constructor sets the
 * MIME type to text/plain.
 */
package com.melmetec.mstplib.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息体
 */
public class TextMessageBody extends MessageBody {
	private String content;

	public TextMessageBody(String content) {
		this("text/plain", content);
	}

	public TextMessageBody(String mimeType, String content) {
		super(MessageType.TXT, mimeType);
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	JSONObject toJsonObject() throws JSONException {
		JSONObject obj = super.toJsonObject();
		// A null content leaves the key out, because org.json removes a key when null is put.
		obj.put("content", content);
		return obj;
	}
}
