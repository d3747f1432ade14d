package com.melmetec.tchat.http.ss.response;

/**
 * What every reply of the JSON API carries: responseCode ("200" done, "501" the login token is no
 * longer valid, other codes an error) and responseMsg, the server's text for it.
 */
public class BaseResponse {
	public static final String CODE_SUCCESS = "200";
	public static final String CODE_TOKEN_FAIL = "501";

	private String responseCode;
	private String responseMsg;

	public BaseResponse() {
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public boolean operateSuccess() {
		return CODE_SUCCESS.equals(responseCode);
	}

	public boolean tokenFail() {
		return CODE_TOKEN_FAIL.equals(responseCode);
	}
}
