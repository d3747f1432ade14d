/*
 * Holds one message's group read state as two id strings and two counts, filled either through the
 * empty constructor and setters or all at once through the six-argument constructor. Counts and id
 * strings are stored independently and nothing here recounts the ids, so callers must keep each
 * count matching the number of DIVID-ended ids in its string.
 */
package com.melmetec.tchat.message.bean;

/**
 * Who in a group has read a message and who has not (table_group_msgstatus).
 */
public class GroupMsgStatus implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int groupId;

	private String msgId;

	private String unreadUAIds;

	private String hasreadUAIds;

	/**
	 * With unreadUAIds of "11;12;" the matching unreadCount is 2; the constructor and setter take
	 * the count as given.
	 */
	private int unreadCount;

	private int hasreadCount;

	/** Ends each id in the id lists, as GroupUnReadActivity splits them: "11;12;" holds 11 and 12. */
	public static final String DIVID = ";";

	public GroupMsgStatus() {
	}

	public GroupMsgStatus(int groupId, String msgId, String unreadUAIds, String hasreadUAIds, int unreadCount,
			int hasreadCount) {
		this.groupId = groupId;
		this.msgId = msgId;
		this.unreadUAIds = unreadUAIds;
		this.hasreadUAIds = hasreadUAIds;
		this.unreadCount = unreadCount;
		this.hasreadCount = hasreadCount;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUnreadUAIds() {
		return unreadUAIds;
	}

	public void setUnreadUAIds(String unreadUAIds) {
		this.unreadUAIds = unreadUAIds;
	}

	public String getHasreadUAIds() {
		return hasreadUAIds;
	}

	public void setHasreadUAIds(String hasreadUAIds) {
		this.hasreadUAIds = hasreadUAIds;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getHasreadCount() {
		return hasreadCount;
	}

	public void setHasreadCount(int hasreadCount) {
		this.hasreadCount = hasreadCount;
	}
}
