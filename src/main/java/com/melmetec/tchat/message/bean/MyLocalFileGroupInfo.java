/*
 * Groups device file entries under one heading name; there is no add method, so the whole list is
 * supplied through setFileInfos and stays null until then.
 */
package com.melmetec.tchat.message.bean;

import java.util.ArrayList;

/**
 * A group of device files shown under one heading.
 */
public class MyLocalFileGroupInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private ArrayList<MyLocalFileInfo> fileInfos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<MyLocalFileInfo> getFileInfos() {
		return fileInfos;
	}

	public void setFileInfos(ArrayList<MyLocalFileInfo> fileInfos) {
		this.fileInfos = fileInfos;
	}
}
