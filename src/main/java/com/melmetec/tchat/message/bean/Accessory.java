package com.melmetec.tchat.message.bean;

/**
 * A file cached for a message: where it came from (url), its name, where it lies\nlocally (path), its type and whether it is the thumbnail.
 */
public class Accessory implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String accessoryUrl;

	private String accessoryName;

	private String accessoryPath;

	private int accessoryType;

	private int isThumbnail;

	public String getAccessoryUrl() {
		return accessoryUrl;
	}

	public void setAccessoryUrl(String accessoryUrl) {
		this.accessoryUrl = accessoryUrl;
	}

	public String getAccessoryName() {
		return accessoryName;
	}

	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}

	public String getAccessoryPath() {
		return accessoryPath;
	}

	public void setAccessoryPath(String accessoryPath) {
		this.accessoryPath = accessoryPath;
	}

	public int getAccessoryType() {
		return accessoryType;
	}

	public void setAccessoryType(int accessoryType) {
		this.accessoryType = accessoryType;
	}

	public int getIsThumbnail() {
		return isThumbnail;
	}

	public void setIsThumbnail(int isThumbnail) {
		this.isThumbnail = isThumbnail;
	}
}
