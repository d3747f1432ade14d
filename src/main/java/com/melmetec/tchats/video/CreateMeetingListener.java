/*
 * Handles the result of creating or joining a meeting. On success it stores the meeting id and
 * either releases at once or, once the SDK is ready, starts talk, invites the contacts and enables
 * the loudspeaker. On failure it handles specific error codes, writes a failure record to the
 * chat, and destroys the manager and finishes the activity.
 */
package com.melmetec.tchats.video;

import android.util.Log;
import android.widget.Toast;

import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.monitor.MonitorService;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class CreateMeetingListener implements ECMeetingManager.OnCreateOrJoinMeetingListener {
	final VideoUtils owner;

	CreateMeetingListener(VideoUtils parent) {
		this.owner = parent;
	}

	@Override
	public void onCreateOrJoinMeeting(ECError error, String meetingId) {
		Log.d("chen", "createMeeting:" + error.errorCode);
		if (error.errorCode == 200) {
			owner.callState.meetingId = meetingId;
			// When readyFlag is already true, release runs and none of the start steps below
			// happen, although meetingId has been stored.
			if (owner.callState.readyFlag.get()) {
				owner.callState.taskExecutor.release();
			} else {
				MonitorService.meetingActive.set(false);
				MonitorService.setMeetingId(meetingId);
				// If the SDK is not ready, only the meeting id and the MonitorService state are
				// set, and no invites are sent.
				if (owner.callState.taskExecutor.isSdkReady()) {
					if (owner.callState.state == 2) {
						owner.sendStartTalk();
					}
					if (owner.callState.groupId < 0) {
						owner.callState.postEvent(22);
					}
					owner.inviteUsers(owner.callState.contacts);
					owner.joinStatus = 0;
					owner.callState.voipSetupManager.enableLoudSpeaker(true);
				}
			}
		} else {
			boolean finished = false;
			// Error 170486 stops the VoIP service only. Errors 170010 and 171505 set finished, so
			// the permission toast replaces the generic one below. Every failure then reaches the
			// record-and-teardown step.
			if (error.errorCode == 170486) {
				VideoSDKHelper.getInstance().stopVoipService(owner.callState.activityRef.get());
			} else if (error.errorCode == 170010 || error.errorCode == 171505) {
				finished = true;
				NewVideoActivity current = owner.callState.activityRef.get();
				if (current != null) {
					ToastUtils.show(current,
							current.getResources().getString(R.string.check_record_permission), Toast.LENGTH_SHORT);
				}
			}
			NewVideoActivity activity = owner.callState.activityRef.get();
			if (activity != null) {
				if (owner.callState.contacts.size() > 0 && owner.callState.contacts.get(0) != null) {
					// groupId -1 addresses the record to the first contact's VoIP number,
					// which must parse as a long; any other value is used as the target itself.
					ChatMessageHelper.getInstance().sendInBackground(owner.callState.groupId != -1L,
							owner.callState.groupId == -1L ? Long.parseLong(owner.callState.contacts.get(0).getVoipNumber()) : owner.callState.groupId,
							activity.getResources().getString(R.string.video_create_meeting_failed));
					// The generic failure toast appears only in state 1 and only when no
					// permission toast was shown.
					if (owner.callState.state == 1 && !finished) {
						ToastUtils.show(activity, activity.getResources().getString(R.string.video_create_meeting_failed), Toast.LENGTH_SHORT);
					}
				}
				VideoManager.destroy();
				activity.finish();
			}
		}
	}
}
