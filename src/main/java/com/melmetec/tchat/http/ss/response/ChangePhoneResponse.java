package com.melmetec.tchat.http.ss.response;

/**
 * Reply to a phone change: the account's new phone and the session that replaces the old one.
 */
public class ChangePhoneResponse extends BaseResponse {
	private String mobile;
	private String sessionId;

	public String getMobile() {
		return mobile;
	}

	public String getSessionId() {
		return sessionId;
	}
}
