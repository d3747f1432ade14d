/*
 * Handles the meeting detail query for MeetingInfoActivity. On success it shows the content view,
 * copies the reply into activity.meetingInfo, stops the refresh spinner and passes a status
 * sentence to updateMeetingInfo. On failure it stops the spinner and shows the empty view instead.
 * Both paths clear refreshing, which MeetingInfoRefreshListener checks before it starts another
 * request.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.galretro.yunkangservice.R;

/**
 * 查询会议信息回调
 */
class MeetingInfoResponseCallback implements VolleyResponse {
    final MeetingInfoActivity activity;

    MeetingInfoResponseCallback(final MeetingInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询会议详情成功，刷新界面
     */
    @Override
    public void responseSuccess(BaseResponse mBaseResponse) {
        activity.contentView.setVisibility(View.VISIBLE);
        activity.noContentView.setVisibility(View.GONE);
        MeetingInfoResponse response = (MeetingInfoResponse) mBaseResponse;
        // raStr stays empty for status 2 and for any status outside 0 to 3. An unknown status also
        // leaves meetingInfo's status text unchanged.
        String raStr = "";// 接听情况
        {
            if (response.getConfstatus() == 0) {// 拒接
                activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_undo));
                raStr = "拒绝参加通话";
            } else if (response.getConfstatus() == 1) {// 不在会议中
                activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_doing));
                raStr = "不在通话中";
            } else if (response.getConfstatus() == 3) {// 未参加
                activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_done));
                raStr = "未参加通话";
            } else if (response.getConfstatus() == 2) {// 取消
                activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_cancle));
            }
        }
        activity.meetingInfo.setCount(response.getCount());
        activity.meetingInfo.setCreatorid(response.getCreatorid());
        // The meeting id is taken from the activity, not from the reply.
        activity.meetingInfo.setConfid(activity.meetingId);
        activity.meetingInfo.setCreatorname(response.getCreatorname());
        activity.meetingInfo.setCtime(response.getCtime());
        activity.meetingInfo.setTopic(response.getTopic());
        // Member lists are copied only when the status is not 2; for status 2, meetingInfo keeps
        // whatever member lists it already held.
        if (response.getConfstatus() != 2) {
            activity.meetingInfo.setData1(response.getMembers().getArr0());
            activity.meetingInfo.setData2(response.getMembers().getArr1());
        }
        // 下拉刷新获取数据返回后字段
        activity.swipeRefreshLayout.setRefreshing(false);
        // Cleared before updateMeetingInfo runs, so a new pull-to-refresh can start a request.
        activity.refreshing = false;
        activity.updateMeetingInfo(raStr);
    }

    /**
     * 查询会议详情失败
     */
    @Override
    public void responseFail() {
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.refreshing = false;
        activity.noContentView.setVisibility(View.VISIBLE);
        activity.contentView.setVisibility(View.GONE);
    }
}
