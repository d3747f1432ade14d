package com.melmetec.tchat.http.bean;

/** A third-party page of the home screen: its name and address. */
public class ListTrdPartyUrlsData {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
