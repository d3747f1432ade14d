package com.melmetec.tchat.http.ss.response;

/** Whether the user asked about is a friend of the one logged in. */
public class IsFiendResPones extends BaseResponse {

	private boolean isfriend;

	public boolean isIsfriend() {
		return isfriend;
	}

	public void setIsfriend(boolean isfriend) {
		this.isfriend = isfriend;
	}
}
