package com.melmetec.tchats.ss.xy.bean;

/**
 * Parameter of a page's notify action: a dialog with a title, a text and a sure button whose
 * action is given by getSureDo.
 */
public class NotifiActionBean {
	private String title;
	private String content;
	private String sureText;
	private String sureDo;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSureText() {
		return sureText;
	}

	public String getSureDo() {
		return sureDo;
	}
}
