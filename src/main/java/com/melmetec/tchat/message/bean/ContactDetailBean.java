/*
 * A plain holder: each getter returns exactly what its setter stored, with no default for null.
 */
package com.melmetec.tchat.message.bean;

/**
 * A line of a contact's detail screen: label, value and kind.
 */
public class ContactDetailBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	/**
	 * An int with no range checked here; it reads 0 when unset.
	 */
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
