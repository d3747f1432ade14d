/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingRejectMsg extends ECVideoMeetingMsg {
	private String who;
	private boolean mobile;

	public ECVideoMeetingRejectMsg(String meetingNo, String who, boolean mobile) {
		setMeetingNo(meetingNo);
		this.who = who;
		this.mobile = mobile;
	}

	public String getWho() {
		return who;
	}

	public boolean isMobile() {
		return mobile;
	}
}
