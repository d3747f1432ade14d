/*
 * Starts a call from the message detail screen. In a group it opens SsCreateMeetingActivity with
 * the group id and the add-members request code, so members can be picked first. In a one-to-one
 * chat it creates the meeting directly.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.ToastUtils;

/**
 * 点击发起会议语音通话
 * <p/>
 * 如果是组则跳转选择用户
 */
class CreateMeetingOrChatClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    CreateMeetingOrChatClickListener(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isGroup) {
            Intent intent = new Intent(activity, SsCreateMeetingActivity.class);
            intent.putExtra("meeting_for_select_members_groupid", activity.conversationId);
            intent.putExtra("meeting_for_select_members", SsCreateMeetingActivity.REQUEST_ADD_MEMBERS);
            activity.startActivity(intent);
        } else {
            // A call with oneself is refused with a short toast before any meeting request is
            // made.
            if (UserInfoManager.getInstance().getUserId() == activity.conversationId) {
                ToastUtils.show(activity, "无法与自己通话", Toast.LENGTH_SHORT);
                return;
            }
            // Members are passed as a comma-joined id list, so user 12 in conversation 34 gives
            // "12,34"; the first and third arguments are empty.
            activity.meetingManager.createMeeting("", UserInfoManager.getInstance().getUserId() + "," + activity.conversationId, "");
        }
    }
}
