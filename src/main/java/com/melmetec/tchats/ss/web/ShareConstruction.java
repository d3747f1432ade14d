package com.melmetec.tchats.ss.web;

/**
 * Parameter of a page's share callback message (CallbackMessage.ACTION_SHARE): what to share.
 */
public class ShareConstruction {
	private String title;
	private String content;
	private String imageURL;
	private String shareURL;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getShareURL() {
		return shareURL;
	}
}
