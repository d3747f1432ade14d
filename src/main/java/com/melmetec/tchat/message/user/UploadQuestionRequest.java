/*
 * Request under code 1081 carrying the title and body the user wrote.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

/**
 * Sends the user's question or suggestion.
 */
public class UploadQuestionRequest extends WiMessage {

	private String title;

	private String content;

	public UploadQuestionRequest() {
		super(1081);
	}

	public UploadQuestionRequest(String title, String content) {
		// this() runs first so the code reaches WiMessage; the no-arg form leaves title and
		// content null.
		this();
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
