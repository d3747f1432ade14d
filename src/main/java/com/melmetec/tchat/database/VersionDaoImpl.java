/*
 * Keeps one version number per company and type in table_versions through the shared
 * DatabaseSession. countByTypeAndState stores the version, countByType reads it back, and
 * countRecords deletes all of a company's rows.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.CounterDao;

public class VersionDaoImpl implements CounterDao {

    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String where, String whereArgs[], ContentValues values) {
        return getDatabase().update("table_versions", values, where, whereArgs);
    }

    // 保存版本号：已存在则更新，否则插入
    @Override
    public int countByTypeAndState(int companyId, int type, int version) {
        // Upsert on companyId plus type. Returns the update result when the row exists, otherwise
        // the new row id cast to int.
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("companyId", companyId);
        values.put("type", type);
        if (db.exists("table_versions", values)) {
            values.clear();
            values.put("version", version);
            return db.update("table_versions", values,
                    "companyId='%q' AND type='%q'", new String[]{String.valueOf(companyId),
                            String.valueOf(type)});
        } else {
            values.put("version", version);
            return (int) db.insert("table_versions", values);
        }
    }

    @Override
    public int countByType(int companyId, int type) {
        DatabaseSession db = getDatabase();
        Cursor c = db.query("table_versions", null,
				"companyId='%q' AND type='%q'",
                new String[]{String.valueOf(companyId), String.valueOf(type)}, null, null,
                null);
        // Returns the version of the last matching row, or 0 when none exists, so a missing entry
        // and a stored 0 look the same.
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    count = c.getInt(c.getColumnIndex("version"));
                } while (c.moveToNext());
            }
            c.close();
        }
        return count;
    }

    @Override
    public int countRecords(int companyId) {
        // Returns the delete result, not a count of the rows that remain.
        return getDatabase().delete("table_versions",
                "companyId='%q'", new String[]{String.valueOf(companyId)});
    }
}
