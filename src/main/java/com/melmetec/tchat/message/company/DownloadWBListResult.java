/*
 * Carries a white and black list under message type 6451, fixed by the constructor; each WBInfo
 * pairs a user id with an int wbStatus whose values this class does not define.
 */
package com.melmetec.tchat.message.company;

import com.melmetec.tchat.message.WiMessage;

import java.util.ArrayList;

/** A company's white and black list: each user id with its status (wbStatus). */
public class DownloadWBListResult extends WiMessage {

	private ArrayList<WBInfo> wbList;

	public DownloadWBListResult() {
		super(6451);
	}

	/**
	 * Static nested, so entries can exist apart from any result instance.
	 */
	public static class WBInfo {
		private long UAId;
		private int wbStatus;

		public long getUAId() {
			return UAId;
		}

		public void setUAId(long UAId) {
			this.UAId = UAId;
		}

		public int getWbStatus() {
			return wbStatus;
		}

		public void setWbStatus(int wbStatus) {
			this.wbStatus = wbStatus;
		}
	}

	public ArrayList<WBInfo> getWbList() {
		return wbList;
	}

	public void setWbList(ArrayList<WBInfo> wbList) {
		this.wbList = wbList;
	}
}
