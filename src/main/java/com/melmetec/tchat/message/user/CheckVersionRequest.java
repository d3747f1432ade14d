package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Asks whether a newer app version exists (type "1": Android).
 */
public class CheckVersionRequest extends WiMessage {

	private String type;

	private String version;

	public CheckVersionRequest() {
		super(513);
	}

	public CheckVersionRequest(String type, String version) {
		this();
		this.type = type;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
