package com.melmetec.tchats.ss.web.bean;

/**
 * Parameter of a page's setBackToUrl and goToUrl actions.
 */
public class BackUrl {
	private String url;

	public String getUrl() {
		return url;
	}
}
