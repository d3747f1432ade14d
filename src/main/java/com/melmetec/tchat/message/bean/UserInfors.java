/*
 * Holds one member row for a picker as plain fields; the flags isGMgr and isSilc are int codes
 * rather than booleans, and getgUName and setgUName keep the field's lower-case first letter.
 */
package com.melmetec.tchat.message.bean;

/**
 * A group member in a picker: id, name in the group, picture, phone, pinyin, manager and silenced flags.
 */
public class UserInfors implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private long UAId;

	private String gUName;

	private String headImg;

	private String phone;

	/**
	 * Stored as given; nothing here derives it from gUName.
	 */
	private String pinyin;

	private int isGMgr;

	private int isSilc;

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public String getgUName() {
		return gUName;
	}

	public void setgUName(String gUName) {
		this.gUName = gUName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getIsGMgr() {
		return isGMgr;
	}

	public void setIsGMgr(int isGMgr) {
		this.isGMgr = isGMgr;
	}

	public int getIsSilc() {
		return isSilc;
	}

	public void setIsSilc(int isSilc) {
		this.isSilc = isSilc;
	}
}
