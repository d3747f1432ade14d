/*
 * Holds the title and text of one feedback entry; both are set by the only constructor and can be
 * changed later through setters, with no check on empty or null text.
 */
package com.melmetec.tchat.message.bean;

/**
 * A question or suggestion the user sends: title and text.
 */
public class QuestionFeedbackInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String content;

	public QuestionFeedbackInfo(String title, String content) {
		this.title = title;
		this.content = content;
	}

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
}
