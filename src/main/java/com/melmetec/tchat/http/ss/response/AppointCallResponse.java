/*
 * Reply to booking a meeting, carrying a confid string on top of the BaseResponse fields.
 */
package com.melmetec.tchat.http.ss.response;

/**
 * 预约会议服务器应答
 */
public class AppointCallResponse extends BaseResponse {

	private String confid;

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

}
