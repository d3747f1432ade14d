/*
 * Common base for every DAO interface here: it gives a database session accessor and a
 * ContentValues update that takes a where clause and its arguments.
 */
package com.melmetec.tchat.dao;

import android.content.ContentValues;

import com.melmetec.tchat.database.DatabaseSession;

public interface BaseDao {
	public DatabaseSession getDatabase();

	public int updateRecord(String whereClause, String[] whereArgs, ContentValues values);
}
