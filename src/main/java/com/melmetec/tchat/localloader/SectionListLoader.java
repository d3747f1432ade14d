/*
 * Loads the current user's section list from the local file cache by querying the cache DAO with
 * the user id cast to int.
 */
package com.melmetec.tchat.localloader;

import android.content.Context;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchat.im.UserInfoManager;

import java.util.List;

public class SectionListLoader extends
		BaseListLoader<ListInfoSectionData> {

	public SectionListLoader(Context context) {
		super(context);
	}

	@Override
	public List<ListInfoSectionData> loadData() {
		// Any empty or null result from the DAO is returned unchanged.
		return DbHelperManager.getInstance().getFileCacheDao()
				.getListInfos((int)UserInfoManager.getInstance().getUserId());
	}
}
