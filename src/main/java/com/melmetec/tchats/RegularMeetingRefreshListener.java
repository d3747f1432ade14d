/*
 * Pull-to-refresh handler for the meeting list. Nothing is requested while a load is in progress,
 * and the argument sent depends on whether fewer than 50 meetings are already held.
 */
package com.melmetec.tchats;

import android.support.v4.widget.SwipeRefreshLayout;

class RegularMeetingRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final RegularMeetingActivity activity;

    RegularMeetingRefreshListener(RegularMeetingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        if (!activity.loading)
        {
            if (activity.meetings.size() < 50)
            {
                activity.requestMeetings("1");
            }
            else
            {
                activity.requestMeetings("");
            }
        }
    }
}
