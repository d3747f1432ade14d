/*
 * Reports how far a file upload has gone, under code 8450, keyed by the local file path.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Progress (percent) of a file upload.
 */
public class ReceiveUploadProgress extends WiMessage {

	private String filePath;

	/**
	 * A percent per the class comment; nothing here clamps it to the range 0 to 100.
	 */
	private int progress;

	public ReceiveUploadProgress() {
		super(8450);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
