/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting.video;

import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;

public class ECVideoMeetingMemberForbidOpt extends ECVideoMeetingMsg {
	private String who;
	private ECMeetingMsg.ForbidOptions forbid;

	public ECVideoMeetingMemberForbidOpt(String meetingNo, String who, ECMeetingMsg.ForbidOptions forbid) {
		setMeetingNo(meetingNo);
		this.who = who;
		this.forbid = forbid;
	}

	public String getWho() {
		return who;
	}

	public ECMeetingMsg.ForbidOptions getForbid() {
		return forbid;
	}
}
