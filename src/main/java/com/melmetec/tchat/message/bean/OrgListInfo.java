/*
 * Wraps a department list; the list is not created here, so getOrgList returns null until
 * setOrgList is called.
 */
package com.melmetec.tchat.message.bean;

import java.util.ArrayList;

/**
 * A company's departments.
 */
public class OrgListInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<OrgInfor> orgList;

	public ArrayList<OrgInfor> getOrgList() {
		return orgList;
	}

	public void setOrgList(ArrayList<OrgInfor> orgList) {
		this.orgList = orgList;
	}
}
