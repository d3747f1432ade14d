package com.melmetec.tchat.message.metting;

/**
 * A meeting's local alarm: when the meeting starts, in which company, when the alarm last went off
 * and its state (0 set, 1 shown, 2 snoozed).
 */
public class AlarmMessage {

	private final long meeting_start_time;

	private final int cmpId;

	private long alarm_start_time;

	private int state;

	public AlarmMessage(long meetingStartTime, int cmpId) {
		this.meeting_start_time = meetingStartTime;
		this.cmpId = cmpId;
	}

	public long getMeeting_start_time() {
		return meeting_start_time;
	}

	public int getCmpId() {
		return cmpId;
	}

	public long getAlarm_start_time() {
		return alarm_start_time;
	}

	public void setAlarm_start_time(long alarmStartTime) {
		this.alarm_start_time = alarmStartTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
