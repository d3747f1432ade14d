/*
 * Holds a meeting summary's text, author id and time, and can turn itself into JSON through
 * WiJsonTools.
 */
package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.util.WiJsonTools;

/**
 * A meeting's summary: its text, who wrote it and when.
 */
public class Summary implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	private long UAId;

	private String time;

	/**
	 * Passes this object at call time to WiJsonTools.bean2Json, so call it after content, UAId and
	 * time are set.
	 */
	public String toJson() {
		return WiJsonTools.bean2Json(this);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
