/*
 * Handles the end-meeting event, message 101, for the meeting info screen. The meeting's creator
 * sends an end request and anyone else sends a refuse request. Either request closes the screen on
 * success through its callback.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.im.UserInfoManager;

/**
 * 监听是否为主持人管理该会议,发送结束会议
 */
class MeetingInfoHandler extends Handler {
    final MeetingInfoActivity activity;

    MeetingInfoHandler(final MeetingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 结束会议事件处理
            case 101:
                // The creator id comes from the intent extra flag_meeting_creator_ID and defaults
                // to 0. With the extra missing, the user is treated as a non-creator unless the
                // user's own id is 0.
                if (UserInfoManager.getInstance().getUserId() == activity.getIntent().getIntExtra("flag_meeting_creator_ID", 0)) {
                    activity.meetingManager.endMeeting(activity.meetingId, new FinishOnSuccessCallback(this)); // 结束会议请求
                } else {
                    activity.meetingManager.refuseMeeting(activity.meetingId, new FinishOnRemoveCallback(this)); // 删除会议请求
                }
                break;
            default:
                break;
        }
    }
}
