/*
 * Callback for a requested member video stream. It only logs the returned error code and changes
 * no panel state.
 */
package com.melmetec.tchats.video;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class VideoFrameChangedListener implements
		ECMeetingManager.OnMemberVideoFrameChangedListener {
	final VideoPanel panel;

	VideoFrameChangedListener(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onMemberVideoFrameChanged(boolean isNeedToChange,
			ECError error, String meetingId, String number) {
		Log.d("VideoPanel", "onMemberVideoFrameChanged" + error.errorCode);
	}
}
