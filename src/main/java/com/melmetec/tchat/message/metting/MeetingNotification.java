package com.melmetec.tchat.message.metting;

/** What a meeting notifier does: load the company's meetings, set alarms, show and track them. */
public abstract class MeetingNotification {

	/** Loads the meetings of company cmpId that start soon and sets their alarms. */
	public abstract void inidData(int cmpId);

	public abstract void setAlarm();

	public abstract void sendUI();

	public abstract void updateState(int meetID, int state);
}
