package com.melmetec.tchat.message.bean;

/**
 * A new version of the app: version, how to update (upMode), the download url and its key, and what is new.
 */
public class UpInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String sVersion;

	private int upMode;

	private String url;

	private String urlAuth;

	private String upDescribe;

	public String getsVersion() {
		return sVersion;
	}

	public void setsVersion(String sVersion) {
		this.sVersion = sVersion;
	}

	public int getUpMode() {
		return upMode;
	}

	public void setUpMode(int upMode) {
		this.upMode = upMode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlAuth() {
		return urlAuth;
	}

	public void setUrlAuth(String urlAuth) {
		this.urlAuth = urlAuth;
	}

	public String getUpDescribe() {
		return upDescribe;
	}

	public void setUpDescribe(String upDescribe) {
		this.upDescribe = upDescribe;
	}
}
