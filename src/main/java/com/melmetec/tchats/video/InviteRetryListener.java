package com.melmetec.tchats.video;

import android.os.Handler;
import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

/**
 * Handles a single VoIP re-invite. On failure the numbers are marked failed, and a meeting with
 * negative groupId is released. On success, the member count is checked again 30 seconds later on the
 * main looper.
 */
class InviteRetryListener implements
		ECMeetingManager.OnInviteMembersJoinToMeetingListener {
    final VideoUtils videoUtils;
    private final String[] voipNumbers;

    InviteRetryListener(VideoUtils videoUtils, String[] voipNumbers) {
        this.videoUtils = videoUtils;
        this.voipNumbers = voipNumbers;
    }

    @Override
    public void onInviteMembersJoinToMeeting(ECError error, String result) {
        Log.d("chen", "inviteMembers" + error.errorCode);
        if (error.errorCode != 200) {
            videoUtils.markInviteFailed(voipNumbers, true);
            if (videoUtils.callState.groupId < 0) {
                videoUtils.release();
            }
        } else {
            Handler handler = new Handler(videoUtils.callState.activityRef.get().getMainLooper());
            handler.postDelayed(new MemberCountCheckTask(this), 30000);
        }
    }
}
