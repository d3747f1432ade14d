package com.melmetec.tchat.message.metting;

import java.util.ArrayList;

/** A screen showing meeting reminders. */
public interface MeetingViewControl {

	/** Meeting meetId got a reminder of type remindType (the ids, when several). */
	void refreshUI(Integer meetId, int remindType, ArrayList<Integer> list);
}
