package com.melmetec.tchat.message.html5;

/**
 * Data a web page asked to encrypt: the cipher text, the key it is under and whether it was zipped.
 */
public class EncryInfor implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String encryptData;

	private String key;

	private int zip;

	public String getEncryptData() {
		return encryptData;
	}

	public void setEncryptData(String encryptData) {
		this.encryptData = encryptData;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getZip() {
		return zip;
	}

	public void setZip(int zip) {
		this.zip = zip;
	}
}
