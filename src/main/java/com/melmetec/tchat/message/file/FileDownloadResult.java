/*
 * Reports a download as plain fields: a result code and a progress value, both 0 until set, plus
 * the same fileUrl and filePath pair that FileDownloadRequest carries. The constructor passes the
 * constant 4228 to WiMessage.
 */
package com.melmetec.tchat.message.file;

import com.melmetec.tchat.message.WiMessage;

/**
 * Result of a download: 0 for success, and its progress.
 */
public class FileDownloadResult extends WiMessage {

	private int downloadResult;

	/**
	 * Stored exactly as given, since no range such as 0 to 100 is checked here.
	 */
	private int downloadProgress;

	private String fileUrl;

	private String filePath;

	public FileDownloadResult() {
		super(4228);
	}

	public int getDownloadResult() {
		return downloadResult;
	}

	public void setDownloadResult(int downloadResult) {
		this.downloadResult = downloadResult;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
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
}
