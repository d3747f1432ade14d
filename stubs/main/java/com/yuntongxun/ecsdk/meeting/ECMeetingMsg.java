/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting;

/** A meeting event, addressed by meeting number. */
public abstract class ECMeetingMsg {
	private String meetingNo;

	public String getMeetingNo() {
		return meetingNo;
	}

	public void setMeetingNo(String meetingNo) {
		this.meetingNo = meetingNo;
	}

	/** What a member may do: speak and listen. */
	public static class ForbidOptions {
		private final boolean speak;
		private final boolean listen;

		public ForbidOptions(boolean speak, boolean listen) {
			this.speak = speak;
			this.listen = listen;
		}

		public boolean canSpeak() {
			return speak;
		}

		public boolean canListen() {
			return listen;
		}
	}
}
