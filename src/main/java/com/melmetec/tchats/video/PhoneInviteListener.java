package com.melmetec.tchats.video;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

/**
 * Handles phone invites for members that never confirmed. On failure the numbers are marked
 * failed, and a meeting with negative groupId is released. Success posts event 31 only for
 * groupId <= 0.
 */
class PhoneInviteListener implements
		ECMeetingManager.OnInviteMembersJoinToMeetingListener {
    final VideoUtils videoUtils;
    private final String[] phoneNumbers;

    PhoneInviteListener(VideoUtils videoUtils, String[] phoneNumbers) {
        this.videoUtils = videoUtils;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void onInviteMembersJoinToMeeting(ECError error, String result) {
        Log.d("chen", "inviteMembers" + error.errorCode);
        if (error.errorCode != 200) {
            videoUtils.markInviteFailed(phoneNumbers, false);
            if (videoUtils.callState.groupId < 0) {
                videoUtils.release();
            }
        } else {
            if (videoUtils.callState.groupId >0){

            }else{
                videoUtils.callState.postEvent(31);
            }
        }
    }
}
