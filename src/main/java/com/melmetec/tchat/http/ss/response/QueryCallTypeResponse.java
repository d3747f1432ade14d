package com.melmetec.tchat.http.ss.response;

import java.util.List;

/** The call reminder setting of each user asked for. */
public class QueryCallTypeResponse extends BaseResponse {

	private List<CallType> data;

	public List<CallType> getData() {
		return data;
	}

	public static class CallType {
		private long userId;
		private int type;

		public long getUserId() {
			return userId;
		}

		public int getType() {
			return type;
		}
	}
}
