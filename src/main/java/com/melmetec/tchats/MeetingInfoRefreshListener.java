/*
 * Pull-to-refresh handler for meeting info. It requests the details again unless the activity's
 * refreshing flag shows a request is already running.
 */
package com.melmetec.tchats;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新会议详情
 */
class MeetingInfoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MeetingInfoActivity activity;

    MeetingInfoRefreshListener(final MeetingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!activity.refreshing) {
            activity.requestMeetingInfo();
        }
    }
}
