package com.melmetec.tchat.message.model;

/**
 * The envelope the app puts in an IM text body: the command (the message's type code), the body
 * (data) and how that body is encrypted and compressed.
 */
public class PlatformMessage {

	/** encryptMethod 1: data is encrypted under key (a session key, itself encrypted); zip 1: gzip. */
	public static class EncryptInfo {
		private int encryptMethod;
		private String key;
		private int zip;

		public EncryptInfo() {
		}

		public EncryptInfo(int encryptMethod, String key, int zip) {
			this.encryptMethod = encryptMethod;
			this.key = key;
			this.zip = zip;
		}

		public int getEncryptMethod() {
			return encryptMethod;
		}

		public void setEncryptMethod(int encryptMethod) {
			this.encryptMethod = encryptMethod;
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

	protected int cmd;

	protected String data;

	protected EncryptInfo encryptInfo;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public EncryptInfo getEncryptInfo() {
		return encryptInfo;
	}

	public void setEncryptInfo(EncryptInfo encryptInfo) {
		this.encryptInfo = encryptInfo;
	}
}
