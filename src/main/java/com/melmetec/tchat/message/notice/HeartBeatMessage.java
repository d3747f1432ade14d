package com.melmetec.tchat.message.notice;

import com.melmetec.tchat.message.WiMessage;

/** A member's heartbeat in a meeting (meetingNo): who sends it, and when it was received. */
public class HeartBeatMessage extends WiMessage {

	private String meetingNo;

	private HeartBeat baseHeartBeat;

	public HeartBeatMessage() {
		super(122);
	}

	public static class HeartBeat {
		/** A member whose last beat is older than this (ms) counts as offline. */
		private static final long OFFLINE_AFTER = 30 * 1000;

		private String mstpId;
		private long createTime;

		public String getMstpId() {
			return mstpId;
		}

		public void setMstpId(String mstpId) {
			this.mstpId = mstpId;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public boolean isOffline() {
			return System.currentTimeMillis() - createTime > OFFLINE_AFTER;
		}
	}

	public String getMeetingNo() {
		return meetingNo;
	}

	public void setMeetingNo(String meetingNo) {
		this.meetingNo = meetingNo;
	}

	public HeartBeat getBaseHeartBeat() {
		return baseHeartBeat;
	}

	public void setBaseHeartBeat(HeartBeat baseHeartBeat) {
		this.baseHeartBeat = baseHeartBeat;
	}
}
