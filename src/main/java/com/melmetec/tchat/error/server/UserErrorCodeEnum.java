package com.melmetec.tchat.error.server;

/** Error codes (the "_ret" of a reply) of the user calls of the form API, with their texts. */
public enum UserErrorCodeEnum {
	ERR_USER_UNREGISTER(1001, "该手机号尚未注册"),
	ERR_CAN_NOT_RESETPWD(1002, "当前账号不能重置密码");

	private final int code;
	private final String description;

	UserErrorCodeEnum(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
