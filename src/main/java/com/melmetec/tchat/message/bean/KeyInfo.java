/*
 * Holds one key entry as an int id and two strings, accessKey and privateKey, with plain getters
 * and setters; values are stored exactly as set, with no encoding or checks.
 */
package com.melmetec.tchat.message.bean;

/**
 * One of the user's encryption keys, by id.
 */
public class KeyInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int keyId;

	private String accessKey;

	private String privateKey;

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
