/*
 * Request under code 1028 carrying the phone number and the login code; both are null until set.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Logs the user in with phone and code.
 */
public class LoginRequest extends WiMessage {

	private String phone;

	private String code;

	public LoginRequest() {
		super(1028);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
