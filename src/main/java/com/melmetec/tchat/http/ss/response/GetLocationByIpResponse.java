package com.melmetec.tchat.http.ss.response;

/** Where an address is: cname, the place's name. */
public class GetLocationByIpResponse extends BaseResponse {

	private String cip;
	private String cid;
	private String cname;

	public String getCip() {
		return cip;
	}

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
