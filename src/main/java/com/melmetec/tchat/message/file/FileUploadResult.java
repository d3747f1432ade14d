package com.melmetec.tchat.message.file;

import com.melmetec.tchat.message.WiMessage;

/**
 * Result of an upload: 0 for success, the file's path and its id on the file server.
 */
public class FileUploadResult extends WiMessage {

	private int result;

	private String filePath;

	private String fileId;

	public FileUploadResult() {
		super(4229);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
