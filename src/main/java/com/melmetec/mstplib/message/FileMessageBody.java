/*
 * Attachment body holding a file name, id, size, image policy and encrypt flag. toJsonObject
 * writes all five after the base fields, and readJson restores all but the name, which the parser
 * passes to the constructor instead.
 */
package com.melmetec.mstplib.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件消息体。发送时fileName是本地文件路径，底层上传后填入fileId。
 */
public class FileMessageBody extends MessageBody {
	private String fileName;
	/**
	 * Has no public setter; only readJson fills it.
	 */
	private String fileId;
	private long size;
	private String imagePolicy;
	private boolean encrypt;

	public FileMessageBody(String mimeType, String fileName) {
		this(MessageType.FILE, mimeType, fileName);
	}

	/**
	 * Lets subclasses and the parser pick IMAGE, AUDIO or VIDEO, while the public constructor
	 * fixes FILE.
	 */
	protected FileMessageBody(MessageType type, String mimeType, String fileName) {
		super(type, mimeType);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileId() {
		return fileId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getImagePolicy() {
		return imagePolicy;
	}

	public void setImagePolicy(String imagePolicy) {
		this.imagePolicy = imagePolicy;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	@Override
	JSONObject toJsonObject() throws JSONException {
		JSONObject obj = super.toJsonObject();
		obj.put("fileName", fileName);
		obj.put("fileId", fileId);
		obj.put("size", size);
		obj.put("imagePolicy", imagePolicy);
		obj.put("encrypt", encrypt);
		return obj;
	}

	void readJson(JSONObject obj) throws JSONException {
		// Missing keys give null for the strings, 0 for size and false for encrypt.
		fileId = obj.optString("fileId", null);
		size = obj.optLong("size");
		imagePolicy = obj.optString("imagePolicy", null);
		encrypt = obj.optBoolean("encrypt");
	}
}
