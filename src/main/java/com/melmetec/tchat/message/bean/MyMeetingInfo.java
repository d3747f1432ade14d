package com.melmetec.tchat.message.bean;

import java.util.ArrayList;

/**
 * A user's meetings.
 */
public class MyMeetingInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MeetingItem> items;

	/** A meeting in the list: id, name and status. */
	public static class MeetingItem implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public int meetingId;
		public String name;
		public int status;
	}

	public ArrayList<MeetingItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<MeetingItem> items) {
		this.items = items;
	}
}
