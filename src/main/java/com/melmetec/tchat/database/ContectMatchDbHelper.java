/*
 * Reads and writes the matched-contacts table through the session that DbHelperManager hands out,
 * turning rows into ContectMatchModel objects and back. Every save goes one model at a time
 * through saveContectMatch, which also fills the pinyin columns used for sorting and grouping.
 * Removals go by kx_id or user_id, or clear the whole table. replaceContectMatches clears the
 * table and saves a full new list inside one transaction.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.ContectMatchDao;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录匹配数据库操作类
 * <p>
 * The phone's contacts matched against the server's accounts (table_local_comm_book), one row per
 * account (kx_id): its name, phone, remark and ids, and status, the friendship state the server
 * reported ("2": friends). messageType 0 marks a live row, -1 a deleted one.
 */
public class ContectMatchDbHelper implements ContectMatchDao {
	private static final String TABLE = "table_local_comm_book";

	@Override
	public DatabaseSession getDatabase() {
		return DbHelperManager.getInstance().getDbHelper();
	}

	@Override
	public int updateRecord(String whereClause, String[] whereArgs, ContentValues values) {
		return getDatabase().update(TABLE, values, whereClause, whereArgs);
	}

	@Override
	public ArrayList<ContectMatchModel> getContectMatches() {
		ArrayList<ContectMatchModel> list = new ArrayList<ContectMatchModel>();
		// Only live rows (messageType "0") are read, sorted by name_py, the column that
		// saveContectMatch fills from PinyinUtils.toPinyin of the name.
		Cursor cursor = getDatabase().query(TABLE, null, "messageType=?", new String[]{"0"}, null, null, "name_py asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContectMatchModel model = new ContectMatchModel();
				model.setKxID(cursor.getString(cursor.getColumnIndex("kx_id")));
				model.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				model.setName(cursor.getString(cursor.getColumnIndex("name")));
				model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				model.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				model.setMstpId(cursor.getString(cursor.getColumnIndex("mstp_id")));
				model.setHeadImg(cursor.getString(cursor.getColumnIndex("headImg")));
				model.setRelation(cursor.getString(cursor.getColumnIndex("status")));
				String top = cursor.getString(cursor.getColumnIndex("name_py_top"));
				// A missing or empty name_py_top falls back to '#'; otherwise its first char is
				// upper-cased, so a stored "z" gives 'Z'.
				model.setReFistLetter(top == null || top.length() == 0 ? '#' : Character.toUpperCase(top.charAt(0)));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public void saveContectMatch(ContectMatchModel model) {
		if (model == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("kx_id", model.getKxID());
		// Both write paths below carry messageType 0, so saving a row that was flagged -1 makes it
		// live again.
		values.put("messageType", 0);
		values.put("user_id", model.getUserId());
		values.put("name", model.getName());
		values.put("name_py", PinyinUtils.toPinyin(model.getName()));
		values.put("name_py_top", String.valueOf(PinyinUtils.firstLetter(model.getName())));
		values.put("remark", model.getRemark());
		values.put("phone", model.getPhone());
		values.put("mstp_id", model.getMstpId());
		values.put("headImg", model.getHeadImg());
		// With a relation, the whole row is written, status included. Without one, an existing row
		// with this kx_id is updated in place, so its stored status is kept. Only when no row
		// matched, or kx_id is null, is the row inserted, and then it has no status.
		if (model.getRelation() != null) {
			values.put("status", model.getRelation());
		} else if (model.getKxID() != null
				&& getDatabase().update(TABLE, values, "kx_id=?", new String[]{model.getKxID()}) > 0) {
			return;
		}
		// insertOrReplace replaces any row that clashes on a unique or primary key instead of
		// failing.
		getDatabase().insertOrReplace(TABLE, values);
	}

	@Override
	public void saveContectMatches(List<ContectMatchModel> list) {
		if (list != null) {
			for (ContectMatchModel model : list) {
				saveContectMatch(model);
			}
		}
	}

	/** Sets the friendship state of the account kxId. */
	@Override
	public void updateContectMatch(String kxId, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getDatabase().update(TABLE, values, "kx_id=?", new String[]{kxId});
	}

	@Override
	public void deleteT_contact_match(long userId) {
		// The id is bound as its decimal text; "user_id=?" has no '%q', so DbOperator.fill passes
		// the arg through unchanged.
		getDatabase().delete(TABLE, "user_id=?", new String[]{String.valueOf(userId)});
	}

	@Override
	public void deleteContectMatch(String kxId) {
		getDatabase().delete(TABLE, "kx_id=?", new String[]{kxId});
	}

	@Override
	public void clearContectMatches() {
		// A null where clause reaches SQLite as no condition, so every row is deleted, live or
		// flagged -1.
		getDatabase().delete(TABLE, null, null);
	}

	@Override
	public void removeContectMatch(ContectMatchModel model) {
		if (model != null) {
			deleteContectMatch(model.getKxID());
		}
	}

	@Override
	public void removeContectMatches(List<ContectMatchModel> models) {
		if (models != null) {
			for (ContectMatchModel model : models) {
				removeContectMatch(model);
			}
		}
	}

	@Override
	public void replaceContectMatches(List<ContectMatchModel> list) {
		DatabaseSession db = getDatabase();
		// The clear and every insert run in one transaction, and commitTransaction ends it as
		// successful, so they are committed together.
		db.beginTransaction();
		try {
			clearContectMatches();
			saveContectMatches(list);
		} finally {
			db.commitTransaction();
		}
	}
}
