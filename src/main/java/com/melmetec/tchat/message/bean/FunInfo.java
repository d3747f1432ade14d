/*
 * Carries a downloaded function list and an isUpdate flag as plain fields; the list is not created
 * here, so getFunList returns null until setFunList is called.
 */
package com.melmetec.tchat.message.bean;

import java.util.ArrayList;

/**
 * A company's functions, and whether they changed since last downloaded (isUpdate 1).
 */
public class FunInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int isUpdate;

	private ArrayList<FunListInfor> funList;

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public ArrayList<FunListInfor> getFunList() {
		return funList;
	}

	public void setFunList(ArrayList<FunListInfor> funList) {
		this.funList = funList;
	}
}
