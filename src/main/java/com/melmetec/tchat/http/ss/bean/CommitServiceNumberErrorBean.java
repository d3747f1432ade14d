/*
 * Gathers the details of one reported service failure in a plain data holder with a getter and
 * setter for each of its 18 fields. Seventeen are strings that stay null until set; userID is an
 * int that starts at 0. It does no checks, parsing or conversion, so each value goes out exactly
 * as the caller set it.
 */
package com.melmetec.tchat.http.ss.bean;

/**
 * One failure of a Yunkang service, as it is reported to the monitor (Monitor/mon/saveYKsrvExc).
 */
public class CommitServiceNumberErrorBean {
	private String exceptionCode;
	private String ykSrvTarget;
	private String excType;
	private String reqUrl;
	private String apiName;
	private String apiVersion;
	/**
	 * errCode, like exceptionCode, is text rather than a number, so codes are kept and compared as
	 * strings.
	 */
	private String errCode;
	/**
	 * As a string, usrMobile keeps leading zeros or a plus sign exactly as set.
	 */
	private String usrMobile;
	private String currNet;
	private String deviceName;
	private String deviceModel;
	private String platform;
	private String appVersion;
	/**
	 * province, city and location are three separate strings; nothing here keeps them consistent
	 * with one another.
	 */
	private String province;
	private String city;
	private String location;
	/**
	 * occurTime is a plain string with no date parsing or formatting, so its format is whatever
	 * the caller supplies.
	 */
	private String occurTime;
	/**
	 * userID is the only int field: never setting it leaves 0, which cannot be told apart from a
	 * real 0.
	 */
	private int userID;

	public String getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public String getYkSrvTarget() {
		return ykSrvTarget;
	}

	public void setYkSrvTarget(String ykSrvTarget) {
		this.ykSrvTarget = ykSrvTarget;
	}

	public String getExcType() {
		return excType;
	}

	public void setExcType(String excType) {
		this.excType = excType;
	}

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getUsrMobile() {
		return usrMobile;
	}

	public void setUsrMobile(String usrMobile) {
		this.usrMobile = usrMobile;
	}

	public String getCurrNet() {
		return currNet;
	}

	public void setCurrNet(String currNet) {
		this.currNet = currNet;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(String occurTime) {
		this.occurTime = occurTime;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}
