/*
 * Carries the settings of a confirm dialog: title, content, the texts of its two buttons, and two
 * target strings. It is a plain bean with one getter and setter per field and no logic; each field
 * stays null until set.
 */
package com.melmetec.tchat.html5.ss;

/** The confirm dialog a page asks for (postMessage "setBackAffirm"): its texts, and where each kind of page goes back to. */
public class AffirmDialogBean {
	private String title;
	private String content;
	private String sureText;
	private String cancelText;
	/**
	 * tagUrl and tagOrderList are stored as given; nothing here checks or parses them.
	 */
	private String tagUrl;
	private String tagOrderList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSureText() {
		return sureText;
	}

	public void setSureText(String sureText) {
		this.sureText = sureText;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public String getTagOrderList() {
		return tagOrderList;
	}

	public void setTagOrderList(String tagOrderList) {
		this.tagOrderList = tagOrderList;
	}
}
