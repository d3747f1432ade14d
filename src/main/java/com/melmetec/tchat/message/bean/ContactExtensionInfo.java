/*
 * A plain holder of a contact's work fields; no getter supplies a default, so unset strings read
 * null and unset numbers read 0.
 */
package com.melmetec.tchat.message.bean;

/**
 * A contact's work details.
 */
public class ContactExtensionInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int here, while ContactDetailInfor holds sex as a String.
	 */
	private int sex;

	/**
	 * A long with no unit fixed in this class; it reads 0 when unset.
	 */
	private long birthday;

	private String workTel;

	private String workEmail;

	private String workNo;

	/**
	 * Free text stored as given; nothing here parses it.
	 */
	private String customInfo;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getWorkTel() {
		return workTel;
	}

	public void setWorkTel(String workTel) {
		this.workTel = workTel;
	}

	public String getWorkEmail() {
		return workEmail;
	}

	public void setWorkEmail(String workEmail) {
		this.workEmail = workEmail;
	}

	public String getWorkNo() {
		return workNo;
	}

	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
}
