package com.melmetec.tchat.http.bean;

/** A news item of the home screen: its picture (a drawable), title, text and how often it was read. */
public class IndexNewBean {
	private int imgSrc;
	private String title;
	private String context;
	private String readCount;

	public int getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(int imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
}
