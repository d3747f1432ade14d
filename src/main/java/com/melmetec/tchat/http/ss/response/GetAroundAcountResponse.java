package com.melmetec.tchat.http.ss.response;

import java.util.List;

/**
 * Reply to the nearby-accounts query: the accounts near the position sent, nearest first.
 */
public class GetAroundAcountResponse extends BaseResponse {
	private List<GetAroundAcountResponseData> data;

	public List<GetAroundAcountResponseData> getData() {
		return data;
	}

	public static class GetAroundAcountResponseData {
		private String kxId;
		private String image;
		private int userType;
		private String name;
		private String sex;
		/** How far away the account is, as text. */
		private String desc;

		public String getKxId() {
			return kxId;
		}

		public String getImage() {
			return image;
		}

		public int getUserType() {
			return userType;
		}

		public String getName() {
			return name;
		}

		public String getSex() {
			return sex;
		}

		public String getDesc() {
			return desc;
		}
	}
}
