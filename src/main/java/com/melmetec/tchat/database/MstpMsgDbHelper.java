/*
 * Holds chat messages waiting in table_mstpmsg_temp, one row per message id, each with a timestamp
 * and the whole message serialised to JSON by WiJsonTools. saveTempMessage skips ids already
 * stored and empty ids. The batch methods run saveTempMessage or deleteTempMessage over a list
 * inside one transaction and stop at the first negative result. getTempMessages parses every row
 * back and sets the id and timestamp from their own columns.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.TempChatMessageDao;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MstpMsgDbHelper implements TempChatMessageDao {
    private final java.lang.String tag = "" + "DbHelper_GroupMsgStatus";
    public MstpMsgDbHelper() {
    }

    private void logInfo(String info) {
        Logger.info("DbHelper_GroupMsgStatus", "[DbHelper_GroupMsgStatus] -- " + info);
    }

    private void logError(String error) {
        Logger.error("DbHelper_GroupMsgStatus", "[DbHelper_GroupMsgStatus] -- " + error);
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
    public int saveTempMessage(TempDbChatMsg bean) {
        int ret = -1;
        if (bean == null) {
            logError("[saveMstpMsg] -- params error: bean == null *** ");
        } else {
            DatabaseSession session = getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("msgId", bean.getMsgId());
            // An msgId that is already stored returns 0 without writing, so saving the same
            // message twice leaves one row and a batch carries on past it.
            if (session.isExist("table_mstpmsg_temp", cv)) {
                ret = 0;
            } else if (!TextUtils.isEmpty(bean.getMsgId())) {
                cv.clear();
                cv.put("msgId", bean.getMsgId());
                cv.put("timeStampe", Long.valueOf(bean.getTimeStamp()));
                // msgContent stores the full bean, so the id and timestamp are kept both in their
                // own columns and inside the JSON.
                cv.put("msgContent", WiJsonTools.bean2Json(bean));
                ret = (int) session.insert("table_mstpmsg_temp", cv);
            }

        }
        return ret;
    }

    @Override
    public int saveTempMessages(List<TempDbChatMsg> list) {
        DatabaseSession session = getDatabase();
        // An empty list leaves result at -1, so callers see the same value as for a failed save.
        int result = -1;

        try {
            session.beginTransaction();
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Take messages [A new, B already stored, C with an empty id, D]. A is inserted, B
                // gives 0 and the loop goes on, C gives -1 and the loop stops, so D is not saved
                // and -1 is returned. A stays saved because the transaction is still committed.
                result = saveTempMessage((TempDbChatMsg) it.next());
                if (result < 0) {
                    break;
                }
            }

        } finally {

            // commitTransaction runs in finally, so rows inserted before a stop or an exception
            // are committed.
            session.commitTransaction();
        }


        return result;
    }

    @Override
    public TempDbChatMsg getTempMessage(String msgId) {
        return null;
    }

    @Override
    public ArrayList<TempDbChatMsg> getTempMessages() {
        // Rows with empty msgContent, or with JSON that WiJsonTools cannot turn into a bean, are
        // left out of the list.
        Cursor cursor = getDatabase().rawQuery("select * from table_mstpmsg_temp", (String[]) null);
        ArrayList<TempDbChatMsg> results = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
                    long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStampe"));
                    String msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
                    if (!TextUtils.isEmpty(msgContent)) {
                        TempDbChatMsg bean = (TempDbChatMsg) WiJsonTools.json2BeanObject(msgContent, TempDbChatMsg.class);
                        if (bean != null) {
                            // The column values overwrite the id and timestamp parsed from the
                            // JSON.
                            bean.setMsgId(msgId);
                            bean.setTimeStamp(timeStamp);
                            results.add(bean);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return results;
    }

    @Override
    public int deleteTempMessage(String msgId) {
        int result = -1;
        // A null id returns -1; otherwise the result of delete is returned unchanged.
        if (msgId == null) {
            logError("[deleteMstpMsg] -- params error: bean == null *** ");
        } else {
            result = getDatabase().delete("table_mstpmsg_temp", "msgId='%q'", new String[]{String.valueOf(msgId)});
        }
        return result;
    }

    @Override
    public int deleteTempMessages(List<ChatMessage> list) {
        DatabaseSession session = getDatabase();
        int result = -1;

        try {
            session.beginTransaction();
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Deletes each list item's message id in turn. The loop stops at the first
                // negative result and returns the last result, or -1 for an empty list.
                result = deleteTempMessage(((ChatMessage) it.next()).getMsgId());
                if (result < 0) {
                    break;
                }
            }

        } finally {

            // As in saveTempMessages, the commit runs in finally, so deletions made before a stop
            // or an exception are kept.
            session.commitTransaction();
        }


        return result;
    }
}
