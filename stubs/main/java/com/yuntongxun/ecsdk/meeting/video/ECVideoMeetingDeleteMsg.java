/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingDeleteMsg extends ECVideoMeetingMsg {
	public ECVideoMeetingDeleteMsg(String meetingNo) {
		setMeetingNo(meetingNo);
	}
}
