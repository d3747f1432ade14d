/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

/** A meeting member's address: a VoIP account or, when not VoIP, a phone number. */
public class ECVoipAccount {
	private String account;
	private boolean isVoip = true;

	public void setAccount(String account) { this.account = account; }
	public String getAccount() { return account; }
	public void setIsVoip(boolean isVoip) { this.isVoip = isVoip; }
	public boolean isVoip() { return isVoip; }
}
