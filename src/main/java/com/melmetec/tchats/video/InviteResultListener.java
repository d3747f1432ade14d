package com.melmetec.tchats.video;

import android.util.Log;
import android.widget.Toast;

import com.melmetec.tchat.util.ErrorMessages;
import com.melmetec.tchat.util.ToastUtils;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

/**
 * Handles the phone invites sent by inviteMembers. Any code other than 200 shows a mapped error
 * toast. On success, groupId > 0 refreshes adapters and other values post event 31.
 */
class InviteResultListener implements
		ECMeetingManager.OnInviteMembersJoinToMeetingListener {
    final VideoUtils videoUtils;

    InviteResultListener(VideoUtils videoUtils) {
        this.videoUtils = videoUtils;
    }

    @Override
    public void onInviteMembersJoinToMeeting(ECError error, String result) {
            Log.d("chen", "inviteMembers" + error.errorCode);
        if (error.errorCode != 200) {
            ToastUtils.show(videoUtils.callState.activityRef.get(), "邀请失败:" +
                    ErrorMessages.getErrorMessage(error.errorCode), Toast.LENGTH_SHORT);
        } else {
            if (videoUtils.callState.groupId >0){
                videoUtils.callState.taskExecutor.notifyAdapters();
            }else{
                videoUtils.callState.postEvent(31);
            }
        }
    }
}
