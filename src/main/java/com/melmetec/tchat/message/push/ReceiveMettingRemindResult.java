/*
 * Holds a pushed reply to a meeting reminder under code 11267: the meeting id, the member's id and
 * the member's feedback.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;

/**
 * Push: a member (UAId) answered a meeting reminder with feedback.
 */
public class ReceiveMettingRemindResult extends WiMessage {

	private int mId;

	private long UAId;

	/**
	 * Free text, null until set.
	 */
	private String feedback;

	public ReceiveMettingRemindResult() {
		super(11267);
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

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
