/*
 * Records meeting push events in table_meeting_notication and answers queries about the ones still
 * marked unread. Each of the three save methods inserts one row with a meeting_type, a company id,
 * a start time and state 0. The type is 4 for a cancellation, 3 for a feedback result, and the
 * caller's value for a reminder. updateRemindState sets state to 1 for one meeting and type.
 * getRemindIds, getRemindTexts and getRemindCounts then skip or exclude those rows.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.MeetingRemindDao;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.metting.AlarmConstants;
import com.melmetec.tchat.message.push.ReceiveMeetCancel;
import com.melmetec.tchat.message.push.ReceiveMettingRemind;
import com.melmetec.tchat.message.push.ReceiveMettingRemindResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeetingNotifyDbHelper implements MeetingRemindDao, AlarmConstants {
    /**
     * All messages go to the "wialarm" tag with a fixed prefix, so this class's log lines can be
     * filtered together.
     */
    private void log(String msg) {
        Logger.info("wialarm", "[DbHelper_MeetingNotify ]" + msg);
    }

    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String whereClause, String[] whereArgs, ContentValues cv) {
        return 0;
    }

    @Override
    public int saveMeetingCancel(ReceiveMeetCancel bean, int companyId, long startTime) {
        // A missing bean or a meeting id of 0 is refused with -1, and nothing is written.
        if (bean == null || bean.getgId() == 0) {
            log("updateMeetingCancel is null");
            return -1;
        }
        DatabaseSession database = getDatabase();
        ContentValues cv = new ContentValues();
        // msgID is only put when present, so the column is left unset rather than given null.
        if (bean.getMsgID() != null) {
            cv.put("msgID", bean.getMsgID());
        }
        cv.put("meeting_id", Integer.valueOf(bean.getgId()));
        cv.put("meeting_type", Integer.valueOf(4));
        // timestamp records when the row was stored on this device; the event's own start time
        // goes in startTime.
        cv.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        cv.put("state", Integer.valueOf(0));
        cv.put("cmpID", Integer.valueOf(companyId));
        cv.put("startTime", Long.valueOf(startTime));
        // Returns the insert result narrowed to int.
        int ret = (int) database.insert("table_meeting_notication", cv);
        log("updateMeetingCancel ok ret = " + ret);
        return ret;
    }

    @Override
    public int saveMeetingRemind(ReceiveMettingRemind bean, int type, int cId, long startTime) {
        if (bean == null) {
            log("updateMeetingRemind is null");
        } else {
            DbHelperManager.getInstance().getUserDao().countGroupsOfUser(bean.getmId());
            DatabaseSession database = getDatabase();
            ContentValues cv = new ContentValues();
            if (bean.getMsgID() != null) {
                cv.put("msgID", bean.getMsgID());
            }
            cv.put("meeting_id", Integer.valueOf(bean.getmId()));
            cv.put("uaid", Long.valueOf(bean.getUAId()));
            cv.put("meeting_type", Integer.valueOf(type));
            cv.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            cv.put("state", Integer.valueOf(0));
            cv.put("cmpID", Integer.valueOf(cId));
            cv.put("startTime", Long.valueOf(startTime));
            // The insert result is only logged; this method returns 0 in every case, including a
            // null bean.
            int ret = (int) database.insert("table_meeting_notication", cv);
            log("updateMeetingRemind ok ret = " + ret);
        }
        return 0;
    }

    @Override
    public int saveMeetingRemindResult(ReceiveMettingRemindResult bean, int cId, long startTime) {
        if (bean == null) {
            log("updateMeetingFeedBack is null");
            return 0;
        }
        DatabaseSession database = getDatabase();
        ContentValues cv = new ContentValues();
        if (bean.getMsgID() != null) {
            cv.put("msgID", bean.getMsgID());
        }
        cv.put("meeting_id", Integer.valueOf(bean.getmId()));
        cv.put("uaid", Long.valueOf(bean.getUAId()));
        cv.put("meeting_type", Integer.valueOf(3));
        // feedback holds the reply text that getRemindTexts later returns for each uaid.
        cv.put("feedback", bean.getFeedback());
        cv.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        cv.put("state", Integer.valueOf(0));
        cv.put("cmpID", Integer.valueOf(cId));
        cv.put("startTime", Long.valueOf(startTime));
        int ret = (int) database.insert("table_meeting_notication", cv);
        log("updateMeetingFeedBack ok ret = " + ret);
        // As in saveMeetingRemind, the caller gets 0 whatever the insert did.
        return 0;
    }

    @Override
    public int updateRemindState(Integer meetingId, int meetingType) {
        log("hasRead " + meetingId);
        // meetingId is unboxed here, so a null Integer throws NullPointerException; an id of 0 is
        // refused with -1.
        if (meetingId.intValue() == 0) {
            return -1;
        }
        DatabaseSession db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("state", Integer.valueOf(1));
        // Marks every row for this meeting and type as read and returns the count that update
        // reports.
        return db.update("table_meeting_notication", cv, "meeting_id='%q' AND meeting_type='%q'", new String[]{String.valueOf(meetingId), String.valueOf(meetingType)});
    }

    @Override
    public ArrayList<Integer> getRemindIds(Integer meetingId) {
        // An id of 0 gives null rather than an empty list, so callers must check for both.
        if (meetingId.intValue() == 0) {
            log("getRemind");
            return null;
        }
        ArrayList<Integer> ids = new ArrayList();
        // Only rows with meeting_type 1 are read, which are the ones saved by saveMeetingRemind
        // when called with type 1.
        Cursor cursor = getDatabase().query("table_meeting_notication", null, "meeting_id='%q' AND meeting_type='%q'", new String[]{String.valueOf(meetingId), String.valueOf(1)}, null, null, null);
        if (!(cursor == null || !cursor.moveToFirst())) {
            do {
                Integer id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("uaid")));
                // Skips rows already marked read and rows with uaid 0, and keeps each uaid once in
                // first-seen order. For example, unread rows with uaids 12, 0, 12 and 30 give [12,
                // 30].
                if (cursor.getInt(cursor.getColumnIndex("state")) != 1 && id.intValue() != 0) {
                    log("getRemind uaid = " + id);
                    if (ids != null) {
                        if (!ids.contains(id)) {
                            ids.add(id);
                        } else {
                            log("this uaid is has");
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return ids;
    }

    @Override
    public Map<Integer, String> getRemindTexts(Integer meetingId) {
        if (meetingId.intValue() == 0) {
            log("getFeedBack");
            return null;
        }
        Map<Integer, String> results = new HashMap();
        // Reads the type-3 rows written by saveMeetingRemindResult.
        Cursor cursor = getDatabase().query("table_meeting_notication", null, "meeting_id='%q' AND meeting_type='%q'", new String[]{String.valueOf(meetingId), String.valueOf(3)}, null, null, null);
        if (!(cursor == null || !cursor.moveToFirst())) {
            do {
                Integer id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("uaid")));
                log("s uaid " + id);
                String feedBack = cursor.getString(cursor.getColumnIndex("feedback"));
                log("s feedBack " + feedBack);
                // When a uaid has several unread feedback rows, the first one the cursor returns
                // is kept; later ones are only logged.
                if (cursor.getInt(cursor.getColumnIndex("state")) != 1) {
                    if (results.containsKey(id)) {
                        log("result has uaid");
                    } else {
                        results.put(id, feedBack);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        log("getFeedBack result " + results.size());
        return results;
    }

    @Override
    public HashMap<Integer, Integer> getRemindCounts(int cId) {
        log("getNotify");
        HashMap<Integer, Integer> notify = new HashMap();
        // Scans only unread rows of one company, across all meeting types.
        Cursor cursor = getDatabase().query("table_meeting_notication", null, "state='%q' AND cmpID='%q'", new String[]{String.valueOf(0), String.valueOf(cId)}, null, null, null);
        if (!(cursor == null || !cursor.moveToFirst())) {
            do {
                Integer meetId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("meeting_id")));
                log("s meetId " + meetId);
                Integer MeetingType = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("meeting_type")));
                log("s type " + MeetingType);
                if (notify != null) {
                    // Each meeting keeps the type of its first unread row in cursor order. For
                    // example, rows (7, type 1) then (7, type 3) give {7: 1}, so the map holds one
                    // type per meeting, not a count.
                    if (!notify.containsKey(meetId)) {
                        notify.put(meetId, MeetingType);
                    } else {
                        log("result conrain key ");
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return notify;
    }
}
