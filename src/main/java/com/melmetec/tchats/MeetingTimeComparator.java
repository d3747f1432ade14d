/*
 * Orders meeting entries by conference time. The comparison of the two time values is left to the
 * owning activity's compareTime, so a sort using this comparator follows whatever order that
 * method defines.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.response.MyMeetingResponse;

import java.util.Comparator;

class MeetingTimeComparator implements Comparator
{
    final RegularMeetingActivity activity;

    MeetingTimeComparator(RegularMeetingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        // Both arguments are cast, so comparing anything other than meeting response data throws
        // ClassCastException.
        return compareConfTime(((MyMeetingResponse.MeetingResponseData) lhs), ((MyMeetingResponse.MeetingResponseData) rhs));
    }

    public int compareConfTime(MyMeetingResponse.MeetingResponseData leftObj, MyMeetingResponse.MeetingResponseData rightObj)
    {
        return activity.compareTime(leftObj.getConftime(), rightObj.getConftime());
    }
}
