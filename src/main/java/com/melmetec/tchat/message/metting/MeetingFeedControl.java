package com.melmetec.tchat.message.metting;

/** A screen showing the answers to a meeting's reminders. */
public interface MeetingFeedControl {

	void refreshUI(Integer meetingId);
}
