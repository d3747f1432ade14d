/*
 * Takes topic edits as message 101, with the new text under meeting_new_topic in the bundle, and
 * sends them through meetingManager. The reply is ignored, so the screen is never updated from it.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 处理修改会议话题的消息
 */
class MeetingTopicUpdateHandler extends Handler {
    final MeetingInfoActivity activity;

    MeetingTopicUpdateHandler(final MeetingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 修改会议话题事件处理
            case 101:
                String topic = msg.getData().getString("meeting_new_topic");// 话题内容
                // The bundle must carry meeting_new_topic, because Log.v throws on a null message.
                Log.v("vvv", topic);
                activity.meetingManager.alterMeetingTopic(activity.meetingId, topic, new EmptyTopicCallback(this));
                break;
            default:
                break;
        }
    }
}
