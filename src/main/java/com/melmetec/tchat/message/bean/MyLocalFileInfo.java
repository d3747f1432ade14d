/*
 * Describes one device file through plain fields; the path lives in url, and getter names such as
 * getfName and getcTime keep the fields' lower-case single-letter prefixes.
 */
package com.melmetec.tchat.message.bean;

/**
 * A file on the device: name, path (url), size, type and time.
 */
public class MyLocalFileInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String fName;

	private String url;

	private long fSize;

	/**
	 * fType is an int code; this class defines no values for it.
	 */
	private int fType;

	private long cTime;

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getfSize() {
		return fSize;
	}

	public void setfSize(long fSize) {
		this.fSize = fSize;
	}

	public int getfType() {
		return fType;
	}

	public void setfType(int fType) {
		this.fType = fType;
	}

	public long getcTime() {
		return cTime;
	}

	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
}
