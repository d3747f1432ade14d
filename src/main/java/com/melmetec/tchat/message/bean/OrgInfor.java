/*
 * Holds one department record as flat fields; the tree is not built here but expressed by parentId
 * and the childerns string, which a caller must split to walk downward.
 */
package com.melmetec.tchat.message.bean;

/**
 * A department of a company: id, name, parent and the ids of its children (childerns, comma separated).
 */
public class OrgInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int orgId;

	private String orgName;

	private int companyId;

	private int parentId;

	/**
	 * Null until set; nothing here splits it into ids or checks them against orgId.
	 */
	private String childerns;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getChilderns() {
		return childerns;
	}

	public void setChilderns(String childerns) {
		this.childerns = childerns;
	}
}
