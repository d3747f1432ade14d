package com.melmetec.tchat.message.bean;

/**
 * The name and picture the app shows for a user in a chat, kept per user id.
 */
public class ContactJsonInfor {

	/** A user's display name and picture. */
	public static class MemberInfo {
		private String name;
		private String userImg;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUserImg() {
			return userImg;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}
	}
}
