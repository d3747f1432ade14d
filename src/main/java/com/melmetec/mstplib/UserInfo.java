/*
 * Immutable pair of app id and mstpId: both are set once in the constructor, with getters only and
 * a toString that prints both.
 */
package com.melmetec.mstplib;

/**
 * 用户注册ID信息：应用ID与mstpId。MstpClient按mstpId缓存客户端。
 */
public class UserInfo {
	private String appId;
	private String mstpId;

	public UserInfo(String appId, String mstpId) {
		this.appId = appId;
		this.mstpId = mstpId;
	}

	public String getAppId() {
		return appId;
	}

	public String getMstpId() {
		return mstpId;
	}

	@Override
	public String toString() {
		return "UserInfo[appId=" + appId + ",mstpId=" + mstpId + "]";
	}
}
