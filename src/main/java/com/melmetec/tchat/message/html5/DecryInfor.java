package com.melmetec.tchat.message.html5;

/**
 * The plain text of data a web page asked to decrypt.
 */
public class DecryInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String decryptData;

	public String getDecryptData() {
		return decryptData;
	}

	public void setDecryptData(String decryptData) {
		this.decryptData = decryptData;
	}
}
