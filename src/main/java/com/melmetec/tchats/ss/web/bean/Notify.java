package com.melmetec.tchats.ss.web.bean;

/**
 * Parameter of a page's openNotify action: a dialog with the JS to run on each button.
 */
public class Notify {
	private String title;
	private String content;
	private String sureText;
	private String cancelText;
	private String onSure;
	private String onCancel;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSureText() {
		return sureText;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getOnSure() {
		return onSure;
	}

	public String getOnCancel() {
		return onCancel;
	}
}
