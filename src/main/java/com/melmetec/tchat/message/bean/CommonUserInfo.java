/*
 * Each member record carries the contact fields it inherits from ContactBaseInfor, where name,
 * remark and phone read "" when unset, plus its own group and call fields, which are stored and
 * returned as given.
 */
package com.melmetec.tchat.message.bean;

/**
 * A user as a group or call member: a contact plus the group, role and call settings.
 */
public class CommonUserInfo extends ContactBaseInfor {

	/**
	 * A long, so group ids beyond int range fit; it reads 0 until set.
	 */
	private long groupId;

	private boolean groupManager;

	private boolean silent;

	/**
	 * An int with no range checked here.
	 */
	private int inviteResult;

	private String voipPwd;

	/**
	 * Kept apart from the inherited uPhone; unlike getuPhone, getMobile returns null when never
	 * set.
	 */
	private String mobile;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public boolean isGroupManager() {
		return groupManager;
	}

	public void setGroupManager(boolean groupManager) {
		this.groupManager = groupManager;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public int getInviteResult() {
		return inviteResult;
	}

	public void setInviteResult(int inviteResult) {
		this.inviteResult = inviteResult;
	}

	public String getVoipPwd() {
		return voipPwd;
	}

	public void setVoipPwd(String voipPwd) {
		this.voipPwd = voipPwd;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
