/*
 * Carries a file reference and an int progress for a download. The constructor passes the constant
 * 8322 to WiMessage, and setProgress stores any int without a range check.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Progress (percent) of a file download.
 */
public class ReceiveDownloadProgress extends WiMessage {

	private String fileUrl;

	private int progress;

	public ReceiveDownloadProgress() {
		super(8322);
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
