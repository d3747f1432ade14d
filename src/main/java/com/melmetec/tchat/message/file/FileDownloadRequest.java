/*
 * Carries the three inputs of a file download as plain fields: the file reference (fileUrl), the
 * local target path and a FilePolicy from mstplib. The no-arg constructor passes the constant 132
 * to WiMessage, and every field stays null until its setter runs.
 */
package com.melmetec.tchat.message.file;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.mstplib.FilePolicy;

/**
 * Downloads a file (by its id, fileUrl) to a local path under a policy.
 */
public class FileDownloadRequest extends WiMessage {

	private String fileUrl;

	private String filePath;

	private FilePolicy filePolicy;

	public FileDownloadRequest() {
		super(132);
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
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
