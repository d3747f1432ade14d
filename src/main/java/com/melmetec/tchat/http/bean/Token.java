/*
 * Holds the five text values of a login token, each with a plain getter and setter; nothing is
 * parsed, checked or defaulted, so a field never set stays null.
 */
package com.melmetec.tchat.http.bean;

/**
 * IM登录的token信息: issued at login (LoginResponse) and kept in CacheManager under "token".
 */
public class Token {
	
	private String mstpId;
	private String appId;
	/**
	 * Kept as the text it was given; nothing here reads it as a time or compares it with the
	 * clock.
	 */
	private String exptime;
	private String creationTime;
	private String signature;
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppId() {
		return appId;
	}
	public void setMstpId(String mstpId) {
		this.mstpId = mstpId;
	}
	public String getMstpId() {
		return mstpId;
	}
	public void setExptime(String exptime) {
		this.exptime = exptime;
	}
	public String getExptime() {
		return exptime;
	}
	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
	public String getCreationTime() {
		return creationTime;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getSignature() {
		return signature;
	}
}
