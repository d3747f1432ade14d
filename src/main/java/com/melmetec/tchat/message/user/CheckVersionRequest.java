/*
 * Request under code 513 carrying the OS type and the app's current version.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Asks whether a newer app version exists (type "1": Android).
 */
public class CheckVersionRequest extends WiMessage {

	private String osType;

	private String version;

	public CheckVersionRequest() {
		super(513);
	}

	/**
	 * Calls this() first so the code reaches WiMessage before the two fields are set; the no-arg
	 * form leaves both null for the setters.
	 */
	public CheckVersionRequest(String osType, String version) {
		this();
		this.osType = osType;
		this.version = version;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
