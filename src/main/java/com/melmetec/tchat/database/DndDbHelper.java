/*
 * Stores and reads per-conversation do-not-disturb rows in table_message_dnd. Each row is keyed by
 * company, conversation and category, with the category kept in the ext0 column, and it carries a
 * dndStatus value. saveDnd inserts or updates one row, using isExist to decide which.
 * updateDndSetting reads back the status for one key. getDndList and getDnd run queries whose
 * cursors parseDndList turns into MessageDnd beans and then closes. All calls go through the
 * shared DatabaseSession from DbHelperManager.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.MessageDndDao;
import com.melmetec.tchat.message.bean.MessageDnd;

import java.util.ArrayList;

public class DndDbHelper implements MessageDndDao {
    private final String tag = "DbHelper_Accessory";

    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String whereClause, String[] whereArgs, ContentValues cv) {
        return 0;
    }

    @Override
    public int saveDnd(MessageDnd dnd) {
        int result = -1;
        DatabaseSession database = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("companyId", Integer.valueOf(dnd.getCompanyId()));
        cv.put("conversId", Integer.valueOf(dnd.getConvertId()));
        cv.put("ext0", Integer.valueOf(dnd.getDndCategory()));
        // The three key columns already in cv serve as the existence probe, so the same map is
        // used for the lookup and, in the else branch, for the insert.
        if (database.isExist("table_message_dnd", cv)) {
            // Clearing leaves only dndStatus in cv, so the update rewrites the status and not the
            // key columns.
            cv.clear();
            // Each '%q' is matched, in order, with one entry of whereValue.
            String whereArgs = "companyId='%q' AND conversId='%q' AND ext0='%q'";
            String[] whereValue = new String[]{String.valueOf(dnd.getCompanyId()), String.valueOf(dnd.getConvertId()), String.valueOf(dnd.getDndCategory())};
            cv.put("dndStatus", Integer.valueOf(dnd.getMsgStatus()));
            result = database.update("table_message_dnd", cv, whereArgs, whereValue);
        } else {
            cv.put("dndStatus", Integer.valueOf(dnd.getMsgStatus()));
            // The insert result is narrowed to int and returned as is; the update branch instead
            // returns what update reports.
            result = (int) database.insert("table_message_dnd", cv);
        }
        return result;
    }

    @Override
    public int updateDndSetting(long companyId, long converId, int category) {
        DatabaseSession database = getDatabase();
        String whereArgs = "companyId='%q' AND conversId='%q' AND ext0='%q'";
        String[] whereValue = new String[]{String.valueOf(companyId), String.valueOf(converId), String.valueOf(category)};
        Cursor cursor = database.query("table_message_dnd", new String[]{"dndStatus"}, whereArgs, whereValue, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            // Returns the stored dndStatus, or 0 when the cursor is null or no row matches, so a
            // missing row and a stored 0 look the same. For example, status 2 stored for (5, 9, 1)
            // gives 2, while (5, 9, 3) with no row gives 0.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("dndStatus")) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public ArrayList<MessageDnd> getDndList(int companyId) {
        return parseDndList(getDatabase().query("table_message_dnd", null, "companyId='%q'", new String[]{String.valueOf(companyId)}, null, null, null));
    }

    /**
     * Turns every row into a new MessageDnd and closes the cursor; a null or empty cursor yields
     * an empty list, never null.
     */
    private ArrayList<MessageDnd> parseDndList(Cursor cursor) {
        ArrayList<MessageDnd> results = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MessageDnd dnd = new MessageDnd();
                    dnd.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
                    dnd.setConvertId(cursor.getInt(cursor.getColumnIndex("conversId")));
                    dnd.setMsgStatus(cursor.getInt(cursor.getColumnIndex("dndStatus")));
                    dnd.setDndCategory(cursor.getInt(cursor.getColumnIndex("ext0")));
                    results.add(dnd);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return results;
    }

    @Override
    public MessageDnd getDnd(int companyId, String converId) {
        // The filter leaves out the category, so when a conversation has rows for several
        // categories, only the first row the query returns is used. String.valueOf turns a null
        // converId into the text "null".
        ArrayList<MessageDnd> results = parseDndList(getDatabase().query("table_message_dnd", null, "companyId='%q' AND conversId='%q'", new String[]{String.valueOf(companyId), String.valueOf(converId)}, null, null, null));
        return results != null && results.size() >= 1 ? results.get(0) : null;
    }
}
