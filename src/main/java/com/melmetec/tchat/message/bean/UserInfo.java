/*
 * Holds a sex code as an int and names two values, MALE_SEX 1 and FEMALE_SEX 2; the default 0
 * matches neither.
 */
package com.melmetec.tchat.message.bean;

/**
 * A user's sex codes.
 */
public class UserInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int sex;

	public static final int MALE_SEX = 1;
	public static final int FEMALE_SEX = 2;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
