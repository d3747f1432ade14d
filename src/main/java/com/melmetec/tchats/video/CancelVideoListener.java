/*
 * Callback for switching off the user's own video in a meeting. A 200 result clears videoEnabled,
 * posts event 6, and may post a follow-up event gated by hasPending. Any other result posts 9 and
 * shows a failure toast.
 */
package com.melmetec.tchats.video;

import android.util.Log;
import android.widget.Toast;

import com.melmetec.tchat.util.ToastUtils;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class CancelVideoListener implements ECMeetingManager.OnSelfVideoFrameChangedListener {
	final VideoUtils owner;

	CancelVideoListener(VideoUtils parent) {
		this.owner = parent;
	}

	@Override
	public void onSelfVideoFrameChanged(boolean isStop, ECError error) {
		Log.i("chengjing", error.errorCode + "---" + error.errorMsg);
		if (error.errorCode == 200) {
			owner.callState.videoEnabled = false;
			owner.callState.postEvent(6);
			// hasPending is a one-shot gate: when false, a success only sets it; when true, it
			// posts 8 for groupId below 0, else 1.
			if (owner.hasPending) {
				if (owner.callState.groupId < 0) {
					owner.callState.postEvent(8);
				} else {
					owner.callState.postEvent(1);
				}
			} else {
				owner.hasPending = true;
			}
		} else {
			owner.callState.postEvent(9);
			// The toast reads resources through activityRef.get(), so the activity must still be
			// alive when this runs.
			ToastUtils.show(owner.callState.activityRef.get(),
					owner.callState.activityRef.get().getResources().getString(R.string.cancle_video_failed), Toast.LENGTH_SHORT);
		}
	}
}
