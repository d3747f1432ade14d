/*
 * A plain holder for one company entry; its only logic is isActived, which turns the int flag into
 * a boolean.
 */
package com.melmetec.tchat.message.bean;

/**
 * A company the user belongs to: id, name, activated (isActive 1), and whether it has unread messages.
 */
public class CompanyIDInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int cpyId;

	private String cpyName;

	/**
	 * Any value other than 1, including the default 0, makes isActived return false; getIsActive
	 * still gives the raw number.
	 */
	private int isActive;

	/**
	 * Starts false and changes only through setHasUnreadMsg.
	 */
	private boolean hasUnreadMsg;

	public boolean isActived() {
		return isActive == 1;
	}

	public int getCpyId() {
		return cpyId;
	}

	public void setCpyId(int cpyId) {
		this.cpyId = cpyId;
	}

	public String getCpyName() {
		return cpyName;
	}

	public void setCpyName(String cpyName) {
		this.cpyName = cpyName;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public boolean isHasUnreadMsg() {
		return hasUnreadMsg;
	}

	public void setHasUnreadMsg(boolean hasUnreadMsg) {
		this.hasUnreadMsg = hasUnreadMsg;
	}
}
