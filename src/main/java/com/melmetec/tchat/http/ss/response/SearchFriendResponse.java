/*
 * Holds a parsed user-search reply: data is a single SearchFriend, not a list, with read-only
 * getters and no setters.
 */
package com.melmetec.tchat.http.ss.response;

/**
 * Reply to a user search: the user found, or no data.
 */
public class SearchFriendResponse extends BaseResponse {
	private SearchFriend data;

	public SearchFriend getData() {
		return data;
	}

	public static class SearchFriend {
		private long userId;
		private String nickName;
		private String kxID;
		private String headImg;
		/**
		 * userType is a String here, while GetAroundAcountResponseData keeps userType as an int.
		 */
		private String userType;

		public long getUserId() {
			return userId;
		}

		public String getNickName() {
			return nickName;
		}

		public String getKxID() {
			return kxID;
		}

		public String getHeadImg() {
			return headImg;
		}

		public String getUserType() {
			return userType;
		}
	}
}
