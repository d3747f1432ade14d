/*
 * Audio attachment body that adds a duration to the file fields and carries it through JSON in
 * both directions.
 */
package com.melmetec.mstplib.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息体，带时长
 */
public class AudioMessageBody extends FileMessageBody {
	private long duration;

	public AudioMessageBody(String mimeType, String fileName) {
		super(MessageType.AUDIO, mimeType, fileName);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	JSONObject toJsonObject() throws JSONException {
		JSONObject obj = super.toJsonObject();
		obj.put("duration", duration);
		return obj;
	}

	@Override
	void readJson(JSONObject obj) throws JSONException {
		super.readJson(obj);
		// optLong gives 0 when the key is missing or is not a number.
		duration = obj.optLong("duration");
	}
}
