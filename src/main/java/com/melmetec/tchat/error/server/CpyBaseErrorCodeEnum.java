package com.melmetec.tchat.error.server;

/** Error codes (the "_ret" of a reply) of the company calls of the form API, with their texts. */
public enum CpyBaseErrorCodeEnum {
	ERR_CPY_BASEINFO_NO_EXIST(2001, "企业信息不存在"),
	ERR_MANAGER_CPYINFO_NOT_EXIST(2002, "管理员所在企业不存在"),
	ERR_MANAGER_NOT_EXIST(2003, "管理员不存在");

	private final int code;
	private final String description;

	CpyBaseErrorCodeEnum(int code, String description) {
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
