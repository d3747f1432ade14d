/*
 * Callback contract for VideoManager events, together with the event codes, which are plain ints
 * declared out of numeric order.
 */
package com.melmetec.tchats.video;

public interface VideoEventListener {

	/**
	 * Called from tasks posted to App.mainHandler. data is null for postEvent(int); VideoPanel
	 * reads it as a String array for EVENT_ADD_VIDEOS.
	 */
	void onEvent(int event, Object data);

	int EVENT_HIDE = 0;

	int EVENT_DISMISS = 1;

	int EVENT_SHOW = 2;

	int EVENT_STATE_3 = 3;

	int EVENT_STATE_4 = 4;

	int EVENT_QUERY_MEMBERS = 5;

	int EVENT_HIDE_PANEL = 6;

	int EVENT_STATE_9 = 9;

	int EVENT_REFRESH_MEMBERS = 7;

	int EVENT_CLOSE = 8;

	int EVENT_ADD_VIDEOS = 10;

	int EVENT_NONE = -1;

	int EVENT_STATE_11 = 11;

	int EVENT_START_TIMER = 12;

	int EVENT_STOP_TIMER = 13;

	int EVENT_STATE_18 = 18;

	int EVENT_STATE_17 = 17;

	int EVENT_STATE_21 = 21;

	int EVENT_STATE_22 = 22;

	int EVENT_STATE_25 = 25;

	int EVENT_STATE_31 = 31;

	int EVENT_TOGGLE_TITLE = 41;
}
