/*
 * Callback for inviting members into a meeting. A failure shows a toast with the message for the
 * error code. Success refreshes the member adapters and schedules InviteTimeoutRunnable on the
 * activity's main looper.
 */
package com.melmetec.tchats.video;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.melmetec.tchat.util.ErrorMessages;
import com.melmetec.tchat.util.ToastUtils;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class InviteMembersListener implements ECMeetingManager.OnInviteMembersJoinToMeetingListener {
	final VideoUtils owner;

	InviteMembersListener(VideoUtils parent) {
		this.owner = parent;
	}

	@Override
	public void onInviteMembersJoinToMeeting(ECError error, String meetingId) {
		Log.d("chen", "inviteMembers" + error.errorCode);
		if (error.errorCode != 200) {
			ToastUtils.show(owner.callState.activityRef.get(), "邀请失败:" + ErrorMessages.getErrorMessage(error.errorCode), Toast.LENGTH_SHORT);
		} else {
			owner.callState.taskExecutor.notifyAdapters();
			Handler handler = new Handler(owner.callState.activityRef.get().getMainLooper());
			// The delay is 30000 ms, so the member-count check runs 30 seconds after the invite
			// succeeds.
			handler.postDelayed(new InviteTimeoutRunnable(this), 30000);
		}
	}
}
