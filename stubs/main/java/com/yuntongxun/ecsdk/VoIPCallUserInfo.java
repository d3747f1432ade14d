/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

/** The name shown to the other side of a call. */
public class VoIPCallUserInfo {
	public final String account;
	public final String nickName;

	public VoIPCallUserInfo(String account, String nickName) {
		this.account = account;
		this.nickName = nickName;
	}
}
