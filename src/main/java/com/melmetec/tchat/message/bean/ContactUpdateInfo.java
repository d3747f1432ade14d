/*
 * Has no merging logic of its own; its getters return null for any field never set, with no ""
 * default such as ContactBaseInfor's getuName gives.
 */
package com.melmetec.tchat.message.bean;

/**
 * Changed profile fields of a contact (null ones are left as they are).
 */
public class ContactUpdateInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so unlike the String fields it cannot be null and reads 0 when unset.
	 */
	private long UAId;

	private String uName;

	private String phone;

	private String headImg;

	private String remark;

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
