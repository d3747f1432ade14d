/*
 * Holds the reply under code 5173 that lists the user's collected files.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import java.util.ArrayList;

/**
 * Answer to DownloadCollectFileListRequest: the user's collected files.
 */
public class DownloadCollectFileListResult extends WiMessage {

	/**
	 * Each entry reuses the FileInfo nested in CollectFileRequest; the list is null until set.
	 */
	private ArrayList<CollectFileRequest.FileInfo> fileList;

	public DownloadCollectFileListResult() {
		super(5173);
	}

	public ArrayList<CollectFileRequest.FileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<CollectFileRequest.FileInfo> fileList) {
		this.fileList = fileList;
	}
}
