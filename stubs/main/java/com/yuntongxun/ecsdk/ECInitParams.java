/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;

/** Sign-in parameters of ECDevice.login. */
public class ECInitParams {
	public enum LoginAuthType { NORMAL_AUTH, PASSWORD_AUTH }
	public enum LoginMode { AUTO, FORCE_LOGIN }

	private final Map<String, Object> params = new HashMap<String, Object>();

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void reset() {
		params.clear();
	}

	public void setUserid(String userId) {
		params.put("userid", userId);
	}

	public void setAppKey(String appKey) {
		params.put("appkey", appKey);
	}

	public void setToken(String token) {
		params.put("token", token);
	}

	public void setAuthType(LoginAuthType type) {
		params.put("authtype", type);
	}

	public void setMode(LoginMode mode) {
		params.put("mode", mode);
	}

	/** An account is required; the sign-in stand-in takes any account. */
	public boolean validate() {
		Object userId = params.get("userid");
		return userId != null && userId.toString().length() > 0;
	}

	public Map<String, Object> getInitParams() {
		return params;
	}

	String getUserid() {
		return (String) params.get("userid");
	}
}
