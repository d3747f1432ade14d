/*
 * Holds one member row of a message's read list, built with id, name, read status and nickname
 * through its only constructor; iconId is not a constructor argument and stays 0 until setIconId
 * is called.
 */
package com.melmetec.tchat.message.bean;

/**
 * A group member in a message's read list: id, name, whether they read it, and nickname.
 */
public class GroupStatusUserInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private long UAId;

	private String userName;

	private int readStatus;

	private String nickName;

	private int iconId;

	/**
	 * UAId arrives as a boxed Long and is unboxed into the long field, so passing null throws a
	 * NullPointerException.
	 */
	public GroupStatusUserInfor(Long UAId, String userName, int readStatus, String nickName) {
		this.UAId = UAId;
		this.userName = userName;
		this.readStatus = readStatus;
		this.nickName = nickName;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
