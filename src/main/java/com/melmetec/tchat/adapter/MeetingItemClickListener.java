/*
 * Handles a tap on a meeting list row. When the list holds exactly 50 meetings, a tap on the extra
 * row after them asks for more by broadcast. A tap on a real meeting opens
 * SsAppointCallDetailActivity or MeetingInfoActivity, and sends a read broadcast if the meeting
 * was unread.
 */
package com.melmetec.tchat.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchats.MeetingInfoActivity;
import com.melmetec.tchats.appointcall.SsAppointCallDetailActivity;

/**
 * Item点击监听器
 */
class MeetingItemClickListener implements View.OnClickListener {
    final MyMeetingListAdapter adapter;
    private final int position;

    MeetingItemClickListener(MyMeetingListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //最后一项加载更多
        if (position == 50 && adapter.meetings.size() == 50 && TextUtils.equals(adapter.settings.getQuery(), "1")) {
            // RegularMeetingActivity loads the next page on this broadcast.
            adapter.sendBroadcast2("loading_more_meeting");
        } else if (position < adapter.meetings.size()) {
            // Reached only for positions 0 to size-1. Any other position that fails the load-more
            // test does nothing, for example position 50 with 50 meetings when the query setting
            // is not "1".
            MyMeetingResponse.MeetingResponseData meetDate = adapter.meetings.get(position);
            // A positive group id opens SsAppointCallDetailActivity with only the conference id. A
            // group id of zero or less opens MeetingInfoActivity with the time, creator, members,
            // id and status.
            if (meetDate.getGroup_id() > 0) {
                Intent intent = new Intent(adapter.context, SsAppointCallDetailActivity.class);
                intent.putExtra("flag_appointcall_id", meetDate.getConfid());
                adapter.context.startActivity(intent);
                // The read broadcast is sent after startActivity, and only for meetings flagged
                // unread.
                if (meetDate.isUnRead()) {
                    adapter.sendBroadcast2("com.melmetec.tchat.read.meeting.info.success.broadcast");
                }
            } else {
                Intent intent = new Intent(adapter.context, MeetingInfoActivity.class);
                intent.putExtra("flag_meeting_time", meetDate.getFormatedTime());
                intent.putExtra("flag_meeting_creator", meetDate.getCreatorName());
                intent.putExtra("flag_meeting_creator_ID", meetDate.getCreatorid());
                intent.putExtra("flag_meeting_member", meetDate.getMemberName());
                intent.putExtra("flag_meeting_id", meetDate.getConfid());
                intent.putExtra("flag_meeting_state", meetDate.getStatus());
                adapter.context.startActivity(intent);
                if (meetDate.isUnRead()) {
                    adapter.sendBroadcast2("com.melmetec.tchat.read.meeting.info.success.broadcast");
                }
            }
        }
    }
}
