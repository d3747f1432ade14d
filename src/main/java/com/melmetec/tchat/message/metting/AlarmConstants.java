package com.melmetec.tchat.message.metting;

/** Codes of the meeting alarm messages. */
public interface AlarmConstants {

	/** Handler message: a meeting's local alarm is due (arg1 the meeting id). */
	int EVENT_SEND_LOCAL_ALARM = 2;
}
