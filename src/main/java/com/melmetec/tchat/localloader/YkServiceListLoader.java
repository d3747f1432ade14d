/*
 * Loads the service list from the DAO returned by getChatDao, using the base list loader's caching
 * and delivery only while the loader is started.
 */
package com.melmetec.tchat.localloader;

import android.content.Context;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.dao.YkServiceDao;
import com.melmetec.tchat.http.bean.YkServices;

import java.util.List;

public class YkServiceListLoader extends BaseListLoader<YkServices> {

	public YkServiceListLoader(Context context) {
		super(context);
	}

	@Override
	public List<YkServices> loadData() {
		YkServiceDao dao = DbHelperManager.getInstance().getChatDao();
		return dao.getYkServiceList();
	}

}
