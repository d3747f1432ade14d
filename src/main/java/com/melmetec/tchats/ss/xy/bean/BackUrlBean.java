package com.melmetec.tchats.ss.xy.bean;

/**
 * Parameter of a page's set-back-url action: the url that back leads to.
 */
public class BackUrlBean {
	private String url;

	public String getUrl() {
		return url;
	}
}
