/*
 * Pairs a function id with its display name through plain getters and setters with no checks, so
 * funName stays null and funId 0 until set.
 */
package com.melmetec.tchat.message.bean;

/**
 * A function a company offers: id and name.
 */
public class FunListInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int funId;

	private String funName;

	public int getFunId() {
		return funId;
	}

	public void setFunId(int funId) {
		this.funId = funId;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}
}
