package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One open database as the DAOs see it. A where clause writes each value as '%q' (the
 * sqlite3_mprintf form); the session fills them from the args, in order, as bound parameters.
 */
public interface DatabaseSession {

	Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy,
			String having, String orderBy);

	Cursor rawQuery(String sql, String[] args);

	/** Number of rows matching the where clause. */
	int queryCount(String table, String[] columns, String where, String[] whereArgs);

	/** Returns the new row id, or -1. */
	long insert(String table, ContentValues values);

	long insertRecord(String table, ContentValues values);

	long insertOrReplace(String table, ContentValues values);

	long replace(String table, ContentValues values);

	int update(String table, ContentValues values, String where, String[] whereArgs);

	/** Updates the rows whose columns equal every value of whereValues. */
	int updateByValues(String table, ContentValues values, ContentValues whereValues);

	int updateMatching(String table, ContentValues values, ContentValues whereValues);

	int updateWhere(String table, ContentValues values, ContentValues whereValues);

	int delete(String table, String where, String[] whereArgs);

	/** Deletes the rows whose columns equal every value of whereValues. */
	int deleteMatching(String table, ContentValues whereValues);

	int deleteByValues(String table, ContentValues whereValues);

	/** Whether a row has columns equal to every value of whereValues. */
	boolean exists(String table, ContentValues whereValues);

	boolean isExist(String table, ContentValues whereValues);

	void beginTransaction();

	/** Ends the transaction begun last, keeping its changes. */
	void endTransaction();

	void commitTransaction();
}
