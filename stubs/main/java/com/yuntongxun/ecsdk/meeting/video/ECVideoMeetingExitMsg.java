/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingExitMsg extends ECVideoMeetingMsg {
	private String[] whos;
	private boolean mobile;

	public ECVideoMeetingExitMsg(String meetingNo, String[] whos, boolean mobile) {
		setMeetingNo(meetingNo);
		this.whos = whos;
		this.mobile = mobile;
	}

	public String[] getWhos() {
		return whos;
	}

	public boolean isMobile() {
		return mobile;
	}
}
