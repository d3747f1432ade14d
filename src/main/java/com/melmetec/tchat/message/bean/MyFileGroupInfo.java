/*
 * Collects collected-file entries under one heading name; addInfo grows the list one entry at a
 * time, while setFileInfos replaces it wholesale.
 */
package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.message.user.CollectFileRequest;
import java.util.ArrayList;

/**
 * A group of collected files shown under one heading (by time or type).
 */
public class MyFileGroupInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private ArrayList<CollectFileRequest.FileInfo> fileInfos;

	public void addInfo(CollectFileRequest.FileInfo info) {
		// The list is created on the first add, so getFileInfos returns null for a group that
		// never received an entry.
		if (fileInfos == null) {
			fileInfos = new ArrayList<CollectFileRequest.FileInfo>();
		}
		fileInfos.add(info);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CollectFileRequest.FileInfo> getFileInfos() {
		return fileInfos;
	}

	public void setFileInfos(ArrayList<CollectFileRequest.FileInfo> fileInfos) {
		this.fileInfos = fileInfos;
	}
}
