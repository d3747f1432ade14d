/*
 * Declares meeting storage: saving one NewMeetingMessage or a list of MeetingResponseData, reading
 * the list back, updating a field or status, marking read, and deleting, cancelling or clearing
 * meetings. clearMeetings and markMeetingRead return void, while the other writes return an int.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.bean.NewMeetingMessage;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.message.push.ReceiveMeetCancel;

import java.util.List;

public interface MeetingDao extends BaseDao {
    public int updateMeetingField(int meetingId, String showText);

    public int saveMeeting(NewMeetingMessage acc);

    public List<MyMeetingResponse.MeetingResponseData> getMeetings();

    public int deleteMeeting(int meetingId);

    /**
     * cancelMeeting and removeCancelledMeeting take the same cancel bean, user id and long time.
     */
    public int cancelMeeting(ReceiveMeetCancel bean, int userId, long time);

    public int saveMeetings(List<MyMeetingResponse.MeetingResponseData> list);

    void clearMeetings();

    public int updateMeetingStatus(Integer mRemindstatus, int state);

    public void markMeetingRead(int bothId);

    public int removeCancelledMeeting(ReceiveMeetCancel bean, int userId, long time);

    /**
     * 判断metting id 是否存在
     */
    public boolean hasMeeting(int meetingId);

}
