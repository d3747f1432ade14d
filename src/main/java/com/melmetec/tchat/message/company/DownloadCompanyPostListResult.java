/*
 * Carries a downloaded post list under message type 6434, fixed by the constructor; each PostInfo
 * pairs an int id with a name, and the list stays null until setPostList is called.
 */
package com.melmetec.tchat.message.company;

import com.melmetec.tchat.message.WiMessage;

import java.util.ArrayList;

/** A company's posts (job titles). */
public class DownloadCompanyPostListResult extends WiMessage {

	private ArrayList<PostInfo> postList;

	public DownloadCompanyPostListResult() {
		super(6434);
	}

	/**
	 * Static, so entries can be created without a result instance.
	 */
	public static class PostInfo {
		private int postId;
		private String postName;

		public int getPostId() {
			return postId;
		}

		public void setPostId(int postId) {
			this.postId = postId;
		}

		public String getPostName() {
			return postName;
		}

		public void setPostName(String postName) {
			this.postName = postName;
		}
	}

	public ArrayList<PostInfo> getPostList() {
		return postList;
	}

	public void setPostList(ArrayList<PostInfo> postList) {
		this.postList = postList;
	}
}
