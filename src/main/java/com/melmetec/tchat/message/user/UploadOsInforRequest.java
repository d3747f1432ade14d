/*
 * Request under code 1046 reporting the device's Android release, device model and app version.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Reports the device's system and app version.
 */
public class UploadOsInforRequest extends WiMessage {

	private String osVersion;

	private String appVersion;

	private String model;

	public UploadOsInforRequest() {
		super(1046);
	}

	{
		// The instance initializer runs after super(1046) and fills the release and model from
		// android.os.Build; appVersion is not filled here and stays null until setAppVersion is
		// called.
		setOsVersion(android.os.Build.VERSION.RELEASE);
		setModel(android.os.Build.MODEL);
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
