package com.melmetec.tchat.message.file;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.mstplib.FilePolicy;

/**
 * Uploads a local file to the file server under a policy (sizes kept).
 */
public class FileUploadRequest extends WiMessage {

	private String filePath;

	private FilePolicy filePolicy;

	public FileUploadRequest() {
		super(133);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public FilePolicy getFilePolicy() {
		return filePolicy;
	}

	public void setFilePolicy(FilePolicy filePolicy) {
		this.filePolicy = filePolicy;
	}
}
