/*
 * A plain holder with no checks: each setter stores its value as given, so a null name or phone
 * stays null.
 */
package com.melmetec.tchat.message.bean;

/**
 * A user to add to a company: name, phone and department.
 */
public class CompanyUserInforForAdd implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String uName;

	private String phone;

	/**
	 * Reads 0 when never set.
	 */
	private int orgId;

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

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
}
