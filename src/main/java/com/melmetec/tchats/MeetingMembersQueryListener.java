/*
 * Decides how to enter a video meeting after its members are queried. If the current user is a
 * member and a video session exists, it either resumes the running video screen or refuses with an
 * in-call toast. A member with no video session goes to access$12600, and so does any non-member.
 * Error codes become toasts and close the dialogs.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.video.NewVideoActivity;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;

import java.util.List;

class MeetingMembersQueryListener implements ECMeetingManager.OnQueryMeetingMembersListener<ECMeetingMember> {
    final MessageDetailActivity activity;
    private final ChatMessageForNetwork.JoinCallInfo joinInfo;

    MeetingMembersQueryListener(MessageDetailActivity activity, ChatMessageForNetwork.JoinCallInfo joinCallInfo) {
        this.activity = activity;
        this.joinInfo = joinCallInfo;
    }

    @Override
    public void onQueryMeetingMembers(ECError error, List<ECMeetingMember> meetingMembers) {
        if (error.errorCode == 200) {
            Boolean isMeetingMember = false;
           
            // Every member must be an ECVideoMeetingMember or the cast throws; a match on the
            // user's VoIP account or phone sets the flag, and scanning continues past it.
            for (ECMeetingMember member : meetingMembers) {
                ECVideoMeetingMember m = (ECVideoMeetingMember) member;
                UserInfoManager userInfo = UserInfoManager.getInstance();
                String voipAccount = userInfo.getVoipAccount();
                String phone = userInfo.getPhone();
                if (TextUtils.equals(voipAccount, m.getNumber()) || TextUtils.equals(phone, m.getNumber())) {
                    isMeetingMember = true;
                }
            }
            // 如果用户在通话成员中，那么直接进入当前会议界面
            if (isMeetingMember) {
                Boolean isCreated = VideoManager.isCreated();
                if(isCreated){
                    // Only a call that is this meeting is resumed; any other active call gets the
                    // refusal toast.
                    Boolean inVideoCall = activity.isInCurrentMeeting();
                    if(inVideoCall){
                        Intent intent2 = new Intent(activity, NewVideoActivity.class);
                        intent2.putExtra("from_float_video", true);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The video screen opens only when floatService exists, after its float
                        // window is hidden; otherwise nothing opens.
                        if (VideoManager.getInstance().floatService != null) {
                            VideoManager.getInstance().floatService.hideFloatWindow();
                            activity.startActivity(intent2);
                        }
                    }else{
                        ToastUtils.showToast(activity, "通话中，请结束通话后再试",
                            Toast.LENGTH_SHORT);
                    }
                }else{
                    MessageDetailActivity.access$12600(activity, joinInfo);
                }  
                activity.closeDlgs();
            } else {
                // This branch does not call closeDlgs.
                MessageDetailActivity.access$12600(activity, joinInfo);
            }
        } else if (error.errorCode == 111805) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.video_meeting_finished),
                    Toast.LENGTH_SHORT);
            activity.closeDlgs();
        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.request_meeting_failed), Toast.LENGTH_SHORT);
            activity.closeDlgs();
        }
    }
}
