/*
 * Holds a pushed membership change under code 10244: the group id and a list of UserInfo beans,
 * one per member, each with its own sysValId saying whether that member joined or left.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

import java.util.ArrayList;

/** Push: members joined (sysValId 2) or left (sysValId 1) a group. */
public class ReceiveGroupUserUpdate extends WiMessage {

	private int gId;

	/**
	 * Null until set; since sysValId sits on each entry, one list can hold both members who joined
	 * and members who left.
	 */
	private ArrayList<UserInfo> userList;

	public ReceiveGroupUserUpdate() {
		super(10244);
	}

	/** A member who joined or left. */
	public static class UserInfo {
		/**
		 * A long, like UAId in the meeting pushes, while the group id stays an int.
		 */
		private long UAId;
		private String gUName;
		private int sysValId;
		private int isGMgr;
		private int isSilc;

		public long getUAId() {
			return UAId;
		}

		public void setUAId(long UAId) {
			this.UAId = UAId;
		}

		public String getgUName() {
			return gUName;
		}

		public void setgUName(String gUName) {
			this.gUName = gUName;
		}

		public int getSysValId() {
			return sysValId;
		}

		public void setSysValId(int sysValId) {
			this.sysValId = sysValId;
		}

		public int getIsGMgr() {
			return isGMgr;
		}

		public void setIsGMgr(int isGMgr) {
			this.isGMgr = isGMgr;
		}

		public int getIsSilc() {
			return isSilc;
		}

		public void setIsSilc(int isSilc) {
			this.isSilc = isSilc;
		}
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public ArrayList<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserInfo> userList) {
		this.userList = userList;
	}
}
