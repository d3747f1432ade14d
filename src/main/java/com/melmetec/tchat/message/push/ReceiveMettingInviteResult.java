/*
 * Holds a pushed answer to a meeting invitation under code 11265: which meeting, which member,
 * their answer code and free-text feedback.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a member (UAId) answered a meeting invitation (inviteResult) with feedback.
 */
public class ReceiveMettingInviteResult extends WiMessage {

	/**
	 * Meeting id as an int, separate from the group-based gId that the Meet pushes carry.
	 */
	private int mId;

	private long UAId;

	/**
	 * Kept as a raw int; this class gives its values no meaning.
	 */
	private int inviteResult;

	private String feedback;

	public ReceiveMettingInviteResult() {
		super(11265);
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public int getInviteResult() {
		return inviteResult;
	}

	public void setInviteResult(int inviteResult) {
		this.inviteResult = inviteResult;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
