/*
 * Immutable record of one failed member in a group operation; the error code is kept as a string,
 * and toString prints member:code.
 */
package com.melmetec.mstplib.group;

/**
 * 群操作中失败的一项：成员mstpId与错误码
 */
public class FailElement {
	private String member;
	private String code;

	public FailElement(String member, String code) {
		this.member = member;
		this.code = code;
	}

	public String getMember() {
		return member;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return member + ":" + code;
	}
}
