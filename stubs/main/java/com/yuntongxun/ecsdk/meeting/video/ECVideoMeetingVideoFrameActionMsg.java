/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting.video;

/** A member started (publish) or stopped publishing video. */
public class ECVideoMeetingVideoFrameActionMsg extends ECVideoMeetingMsg {
	private String who;
	private boolean publish;

	public ECVideoMeetingVideoFrameActionMsg(String meetingNo, String who, boolean publish) {
		setMeetingNo(meetingNo);
		this.who = who;
		this.publish = publish;
	}

	public String getWho() {
		return who;
	}

	public boolean isPublish() {
		return publish;
	}
}
