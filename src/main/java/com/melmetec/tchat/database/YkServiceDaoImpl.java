/*
 * Caches the current user's service entries in table_yk_service through the shared
 * DatabaseSession, keyed by sid together with userId. saveYkServices upserts each entry and
 * deleteYkService drops one user's rows. Two readers rebuild YkServices objects from the stored
 * columns: getYkServices returns only service_type 1 in ascending sort order, and getYkServiceList
 * returns every type in table order. The writer and both readers take the user id from
 * UserInfoManager at call time, so calls made under different users work on different rows.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.YkServiceDao;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.im.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class YkServiceDaoImpl implements YkServiceDao {

	@Override
	public DatabaseSession getDatabase() {
		return DbHelperManager.getInstance().getDbHelper();
	}

	@Override
	public int updateRecord(String where, String[] whereArgs,
			ContentValues values) {
		// Does not touch the table; always returns 0.
		return 0;
	}

	@Override
	public void deleteYkService(String userId) {
		DatabaseSession db = getDatabase();
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		// Removes every row whose userId matches the given string.
		db.deleteMatching("table_yk_service", values);
	}

	@Override
	public void saveYkServices(List<YkServices> ykServices) {
		DatabaseSession db = getDatabase();
		// Each entry is written on its own, with no transaction around the loop. A null list
		// throws NullPointerException.
		for (YkServices ykService : ykServices) {
			ContentValues values = new ContentValues();

			values.put("sid", ykService.getSid());
			
			values.put("sname", ykService.getSname());
			values.put("insIp",
					ykService.getInsIp());
			values.put("outIp",
					ykService.getOutIp());
			// The simple url is stored in the url column, and both readers put it back with
			// setUrl.
			values.put("url", ykService.getSimpleUrl());
			values.put("params", ykService.getParams());
			values.put("target",
					ykService.getTarget());

			values.put("icon", ykService.getIcon());
			values.put("fixed", ykService.getFixed());
			values.put("sort", ykService.getSort());
			values.put("service_type",
					ykService.getService_type());
			values.put("userId", UserInfoManager
					.getInstance().getUserId());

			ContentValues cvs = new ContentValues();
			cvs.put("sid", ykService.getSid());
			cvs.put("userId", UserInfoManager
					.getInstance().getUserId());

			// Upsert on sid plus userId, so the same sid under another user gets its own row.
			// Example: saving sid 3 twice for one user leaves one row holding the second entry's
			// values.
			if (db.exists("table_yk_service", cvs)) {
				db.updateByValues(
						"table_yk_service", values, cvs);
			} else {
				db.insert("table_yk_service", values);
			}
		}
	}

	@Override
	public ArrayList<YkServices> getYkServices() {
		ArrayList<YkServices> list = new ArrayList<YkServices>();
		DatabaseSession db = getDatabase();
		// The string "1" for service_type and the current user id filter the rows, and ascending
		// sort gives the display order.
		Cursor cur = db.query("table_yk_service", null,
				"service_type='%q'and userId='%q'", 
						new String[] { "1", String.valueOf(UserInfoManager
											.getInstance().getUserId())},
				null, null, "sort ASC");
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					YkServices ykService = new YkServices();
					
					ykService.setSid(cur.getInt(cur
							.getColumnIndex("sid")));
					
					ykService.setFixed(cur.getInt(cur
							.getColumnIndex("fixed")));
					ykService.setSort(cur.getInt(cur
							.getColumnIndex("sort")));
					ykService.setService_type(cur.getInt(cur
							.getColumnIndex("service_type")));
					ykService.setSname(cur.getString(cur
							.getColumnIndex("sname")));
					ykService.setInsIp(cur.getString(cur
							.getColumnIndex("insIp")));
					ykService.setOutIp(cur.getString(cur
							.getColumnIndex("outIp")));
					
					ykService.setIcon(cur.getString(cur
							.getColumnIndex("icon")));
					ykService.setParams(cur.getString(cur
							.getColumnIndex("params")));
					ykService.setTarget(cur.getString(cur
							.getColumnIndex("target")));
					ykService.setUrl(cur.getString(cur
							.getColumnIndex("url")));
					
					ykService.setUserId(cur.getLong(cur
							.getColumnIndex("userId")));
					list.add(ykService);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return list;
	}
	
	@Override
	public ArrayList<YkServices> getYkServiceList() {
		ArrayList<YkServices> list = new ArrayList<>();
		DatabaseSession db = getDatabase();
		// The user id is concatenated into the SQL text, so no arguments are passed to rawQuery.
		// Rows of every service type are returned.
		String sql = "select * from table_yk_service where userId = " + UserInfoManager
						.getInstance().getUserId();
		Cursor cur = db.rawQuery(sql, null);
		// A null cursor gives an empty list.
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					YkServices service = new YkServices();
					
					service.setSid(cur.getInt(cur
							.getColumnIndex("sid")));
					
					service.setFixed(cur.getInt(cur
							.getColumnIndex("fixed")));
					service.setSort(cur.getInt(cur
							.getColumnIndex("sort")));
					service.setService_type(cur.getInt(cur
							.getColumnIndex("service_type")));
					service.setSname(cur.getString(cur
							.getColumnIndex("sname")));
					service.setInsIp(cur.getString(cur
							.getColumnIndex("insIp")));
					service.setOutIp(cur.getString(cur
							.getColumnIndex("outIp")));
					
					service.setIcon(cur.getString(cur
							.getColumnIndex("icon")));
					service.setParams(cur.getString(cur
							.getColumnIndex("params")));
					service.setTarget(cur.getString(cur
							.getColumnIndex("target")));
					service.setUrl(cur.getString(cur
							.getColumnIndex("url")));
					
					service.setUserId(cur.getLong(cur
							.getColumnIndex("userId")));
					list.add(service);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return list;
	}
}
