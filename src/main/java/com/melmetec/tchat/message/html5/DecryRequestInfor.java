package com.melmetec.tchat.message.html5;

/**
 * Data a web page asks to decrypt: the cipher text and whether it is zipped.
 */
public class DecryRequestInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String data;

	private int zip;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getZip() {
		return zip;
	}

	public void setZip(int zip) {
		this.zip = zip;
	}
}
