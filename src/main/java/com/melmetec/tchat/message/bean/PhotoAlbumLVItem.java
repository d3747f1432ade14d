/*
 * Describes one album folder for the picker list; all three values are given at construction and
 * each can be replaced through its setter, so fileCount is only as current as the last value set.
 */
package com.melmetec.tchat.message.bean;

/**
 * A photo folder in the picker: its path, how many images it holds and the first one.
 */
public class PhotoAlbumLVItem implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String pathName;

	private int fileCount;

	private String firstImagePath;

	/**
	 * Takes the folder path, the image count and the first image's path, in that order.
	 */
	public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
		this.pathName = pathName;
		this.fileCount = fileCount;
		this.firstImagePath = firstImagePath;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
}
