package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Answer to CollectFileRequest: the collected file's id.
 */
public class CollectFileResult extends WiMessage {

	private String fileId;

	public CollectFileResult() {
		super(5172);
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
