/*
 * Keeps, for each company and user uaid, a list of organisation ids in table_mgr and copies each
 * saved list into MgrOrgCache. saveRecipients replaces a user's rows by deleting them and
 * inserting the new ids in one transaction, then updates the cache. getRecipients reads the ids
 * back through parseOrgIds, which closes the cursor.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.MessageRecipientDao;
import com.melmetec.tchat.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class MgrOrgDbHelper implements MessageRecipientDao {
    private final String tag = "DbHelper_Contacts";

    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    private void logInfo(String info) {
        Logger.info("DbHelper_Contacts", "[DbHelper_MgrOrgHelper] -- " + info);
    }

    private void logError(String error) {
        Logger.error("DbHelper_Contacts", "[DbHelper_MgrOrgHelper] -- " + error);
    }

    @Override
    public int updateRecord(String whereClause, String[] whereArgs, ContentValues cv) {
        return 0;
    }

    @Override
    public ArrayList<Integer> getRecipients(int companyId, long userUaid) {
        Logger.error("ZhangSan", "findMrgOrgList ");
        // Non-positive ids return null without querying; a valid pair with no rows returns an
        // empty list.
        if (companyId <= 0 || userUaid <= 0) {
            return null;
        }
        ArrayList<Integer> list = parseOrgIds(getDatabase().query("table_mgr", null, "companyId='%q' AND uaid='%q'", new String[]{String.valueOf(companyId), String.valueOf(userUaid)}, null, null, null));
        Logger.error("ZhangSan", "list =  " + list);
        return list;
    }

    /**
     * Removes every row for the company and user and returns what delete reports.
     */
    private int deleteMgrOrg(int companyId, long userUaid) {
        DatabaseSession database = getDatabase();
        String whereArgs = "companyId='%q' AND uaid='%q'";
        String[] whereValue = new String[]{String.valueOf(companyId), String.valueOf(userUaid)};
        return database.delete("table_mgr", whereArgs, whereValue);
    }

    @Override
    public int saveRecipients(int companyId, long userUaId, ArrayList<Integer> orgIds) {
        DatabaseSession databaseSession = getDatabase();
        // Bad arguments are only logged here; the delete below still runs for whatever ids were
        // passed.
        if (orgIds == null || orgIds.size() == 0 || companyId <= 0 || userUaId <= 0) {
            logError("[updateMrgOrgList] -- error : params exception **** ");
        }
        // Deleting first makes the save a replacement, so an empty list leaves the user with no
        // rows.
        deleteMgrOrg(companyId, userUaId);
        // Inserts are skipped for a null list or non-positive ids, but an empty list passes this
        // check and simply inserts nothing.
        if (!(orgIds == null || companyId <= 0 || userUaId <= 0)) {
            // All inserts share one transaction so the new rows are written together.
            databaseSession.beginTransaction();
            try {
                logError("[updateMrgOrgList] -- begin updateMrgOrgList *** ");
                int count = 0;
                Iterator it = orgIds.iterator();
                while (it.hasNext()) {
                    int orgId = ((Integer) it.next()).intValue();
                    logError("[updateMrgOrgList] --  orgid : " + orgId);
                    ContentValues values = new ContentValues();
                    values.put("companyId", Integer.valueOf(companyId));
                    values.put("uaid", Long.valueOf(userUaId));
                    values.put("orgid", Integer.valueOf(orgId));
                    count = (int) (((long) count) + databaseSession.insert("table_mgr", values));
                }
                logError("[updateMrgOrgList] -- end updateMrgOrgList *** ");
            } finally {
                // commitTransaction sits in finally, so it is reached even if an insert throws.
                databaseSession.commitTransaction();
                Logger.error("ZhangSan", "commitTransaction = ");
            }
        }
        // The cache is updated with orgIds even when the inserts were skipped, so it can receive a
        // null or empty list. The method returns 0 in every case.
        MgrOrgCache.getInstance().updateOrgIds(companyId, orgIds);
        return 0;
    }

    private ArrayList<Integer> parseOrgIds(Cursor cursor) {
        ArrayList<Integer> infos = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    infos.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("orgid"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return infos;
    }
}
