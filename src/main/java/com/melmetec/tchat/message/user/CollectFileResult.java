/*
 * Holds the reply to a file collection under code 5172: only the id given to the collected file.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Answer to CollectFileRequest: the collected file's id.
 */
public class CollectFileResult extends WiMessage {

	private int fileId;

	public CollectFileResult() {
		super(5172);
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
}
