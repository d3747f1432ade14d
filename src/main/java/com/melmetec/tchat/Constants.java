package com.melmetec.tchat;

/**
 * 公共常量：登录过的账号列表发给页面的消息类型（选中账号登录、删除账号）。
 */
public final class Constants {

	/** 选中一个登录过的账号，obj 为账号 */
	public static final int LOGIN_USER = 1;
	/** 删除一个登录过的账号，obj 为账号 */
	public static final int DELETE_USER = 2;

	private Constants() {
	}
}
