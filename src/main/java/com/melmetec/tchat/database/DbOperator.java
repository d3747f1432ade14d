/*
 * Opens one SQLite database file per user through an SQLiteOpenHelper and carries out the
 * DatabaseSession calls on it. Every call goes through db(), which opens the file on demand, so
 * the session works again after close(). Where clauses written with '%q' are rewritten by fill
 * into '?' with bound values. ContentValues conditions are turned into equality clauses by
 * matching. endTransaction marks any open transaction successful before ending it.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmetec.tchat.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The database of one user, file "<dbName>.db" in the app's databases folder. It creates the tables
 * of TableSchema, and fills the '%q' placeholders of the DAOs' where clauses with bound values.
 */
public class DbOperator implements DatabaseSession {
	private static final String TAG = "DbOperator";

	private final String dbName;
	private final String dbKey;
	private final OpenHelper helper;
	/**
	 * Null until first use and after close(); only db() and the synchronized open and close set
	 * it.
	 */
	private SQLiteDatabase database;

	public DbOperator(Context context, String dbName, int version, String dbKey) {
		this.dbName = dbName;
		this.dbKey = dbKey;
		this.helper = new OpenHelper(context, dbName + ".db", version);
	}

	public String getDbName() {
		return dbName;
	}

	public String getDbKey() {
		return dbKey;
	}

	/** Opens the database, creating or upgrading its tables. */
	public synchronized void open() {
		// A handle that was closed elsewhere is replaced too, not only a missing one.
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
	}

	public synchronized void close() {
		// Closing the helper closes the handle it gave out; clearing the field makes the next db()
		// reopen the file.
		helper.close();
		database = null;
	}

	/** Drops the collected-files table and creates it empty. */
	public void release() {
		SQLiteDatabase db = db();
		db.execSQL(TableSchema.dropCollectTableSql);
		db.execSQL(TableSchema.CollectTable.createTableSql);
	}

	private synchronized SQLiteDatabase db() {
		open();
		return database;
	}

	/** A where clause with its '%q' placeholders turned into bound parameters. */
	static final class Statement {
		final String sql;
		final String[] args;

		Statement(String sql, String[] args) {
			this.sql = sql;
			this.args = args;
		}
	}

	/**
	 * Each '%q' (quoted or not) takes the next arg, as sqlite3_mprintf does, and becomes a '?'.
	 * A null arg is bound as the empty string. A clause without '%q' may use '?' itself.
	 */
	static Statement fill(String sql, String[] args) {
		if (sql == null) {
			return new Statement(null, null);
		}
		StringBuilder out = new StringBuilder(sql.length());
		List<String> bound = new ArrayList<String>();
		int next = 0;
		int i = 0;
		while (i < sql.length()) {
			// The quoted form is checked first so its quotes are dropped along with the
			// placeholder. Otherwise the quotes would be copied and the '?' would sit inside a
			// string literal instead of being a parameter.
			boolean quoted = sql.startsWith("'%q'", i);
			if (quoted || sql.startsWith("%q", i)) {
				// Fewer args than placeholders throws; args left over after the last '%q' are
				// dropped.
				if (args == null || next >= args.length) {
					throw new IllegalArgumentException("no value for placeholder " + (next + 1) + " in: " + sql);
				}
				// Example: "a='%q' AND b=%q" with ["x", null] gives "a=? AND b=?" bound to ["x",
				// ""], skipping 4 chars for the quoted form and 2 for the bare one.
				String value = args[next++];
				bound.add(value == null ? "" : value);
				out.append('?');
				i += quoted ? 4 : 2;
			} else {
				out.append(sql.charAt(i++));
			}
		}
		if (next == 0 && args != null && args.length > 0) {
			// Written with '?' placeholders: the args are bound as they are.
			return new Statement(sql, args);
		}
		// A clause with no placeholders and no args gets null bind args, which SQLiteDatabase
		// accepts for a clause without '?'.
		return new Statement(out.toString(), bound.isEmpty() ? null : bound.toArray(new String[bound.size()]));
	}

	/** "a=? AND b=?" with the values of whereValues, in its key order. */
	static Statement matching(ContentValues whereValues) {
		StringBuilder sql = new StringBuilder();
		List<String> bound = new ArrayList<String>();
		// The clause text and the bound list grow in the same loop, so the n-th '?' lines up with
		// the n-th bound value.
		for (String key : whereValues.keySet()) {
			if (sql.length() > 0) {
				sql.append(" AND ");
			}
			Object value = whereValues.get(key);
			// A null value becomes IS NULL and binds nothing, since "=NULL" is never true in SQL.
			if (value == null) {
				sql.append(key).append(" IS NULL");
			} else {
				sql.append(key).append("=?");
				// Booleans bind as "1" or "0", matching how SQLite stores booleans written through
				// ContentValues; other values bind as toString(). Example: {a=5, b=null, c=true}
				// gives "a=? AND b IS NULL AND c=?" with ["5", "1"] when the keys come in that
				// order.
				bound.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
			}
		}
		// An empty whereValues gives a null clause, which matches every row.
		return new Statement(sql.length() == 0 ? null : sql.toString(), bound.toArray(new String[bound.size()]));
	}

	@Override
	public Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy,
			String having, String orderBy) {
		Statement s = fill(where, whereArgs);
		return db().query(table, columns, s.sql, s.args, groupBy, having, orderBy);
	}

	@Override
	public Cursor rawQuery(String sql, String[] args) {
		Statement s = fill(sql, args);
		return db().rawQuery(s.sql, s.args);
	}

	@Override
	public int queryCount(String table, String[] columns, String where, String[] whereArgs) {
		Cursor cursor = query(table, columns, where, whereArgs, null, null, null);
		try {
			// Rows are counted through the cursor rather than with COUNT(*); the finally closes
			// the cursor even when getCount throws.
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Override
	public long insert(String table, ContentValues values) {
		return db().insert(table, null, values);
	}

	@Override
	public long insertRecord(String table, ContentValues values) {
		return insert(table, values);
	}

	@Override
	public long insertOrReplace(String table, ContentValues values) {
		// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
		// this one; the result is the new row id, or -1.
		return db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public long replace(String table, ContentValues values) {
		return db().replace(table, null, values);
	}

	@Override
	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		// Empty values return 0 before fill runs, so a placeholder mismatch in the where clause is
		// not thrown in that case.
		if (values == null || values.size() == 0) {
			Logger.error(TAG, "[update] -- no values for " + table);
			return 0;
		}
		Statement s = fill(where, whereArgs);
		return db().update(table, values, s.sql, s.args);
	}

	@Override
	public int updateByValues(String table, ContentValues values, ContentValues whereValues) {
		Statement s = matching(whereValues);
		if (values == null || values.size() == 0) {
			Logger.error(TAG, "[updateByValues] -- no values for " + table);
			return 0;
		}
		return db().update(table, values, s.sql, s.args);
	}

	@Override
	public int updateMatching(String table, ContentValues values, ContentValues whereValues) {
		return updateByValues(table, values, whereValues);
	}

	@Override
	public int updateWhere(String table, ContentValues values, ContentValues whereValues) {
		return updateByValues(table, values, whereValues);
	}

	@Override
	public int delete(String table, String where, String[] whereArgs) {
		Statement s = fill(where, whereArgs);
		return db().delete(table, s.sql, s.args);
	}

	@Override
	public int deleteMatching(String table, ContentValues whereValues) {
		Statement s = matching(whereValues);
		return db().delete(table, s.sql, s.args);
	}

	@Override
	public int deleteByValues(String table, ContentValues whereValues) {
		return deleteMatching(table, whereValues);
	}

	@Override
	public boolean exists(String table, ContentValues whereValues) {
		Statement s = matching(whereValues);
		// The limit "1" stops at the first match; moveToFirst is true only if a row came back.
		Cursor cursor = db().query(table, null, s.sql, s.args, null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	@Override
	public boolean isExist(String table, ContentValues whereValues) {
		return exists(table, whereValues);
	}

	@Override
	public void beginTransaction() {
		db().beginTransaction();
	}

	@Override
	public void endTransaction() {
		SQLiteDatabase db = db();
		// Outside a transaction this does nothing. Inside one, it marks the work successful first,
		// so ending it commits rather than rolls back.
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	@Override
	public void commitTransaction() {
		endTransaction();
	}

	private static final class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context, String fileName, int version) {
			super(context, fileName, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : TableSchema.createTableSqls) {
				db.execSQL(sql);
			}
		}

		/** Every statement keeps what exists, so an upgrade only adds the tables that are missing. */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}
}
