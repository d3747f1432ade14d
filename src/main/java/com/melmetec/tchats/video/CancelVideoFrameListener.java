/*
 * Callback for cancelling a member's video stream in a meeting. It returns at once when no error
 * object comes back, and otherwise only logs the error code.
 */
package com.melmetec.tchats.video;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class CancelVideoFrameListener implements
		ECMeetingManager.OnMemberVideoFrameChangedListener {
	final VideoPanel panel;

	CancelVideoFrameListener(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onMemberVideoFrameChanged(boolean isNeedToChange,
			ECError error, String meetingId, String number) {
		if (error == null) {
			return;
		}
		Log.d("VideoPanel", "cancelVideo" + error.errorCode);
	}
}
