/*
 * Loads the current user's recent groups from the user DAO in the background, unsorted, and caches
 * them in groups. Results pass through setGroups, which delivers only while the loader is started;
 * a start resends the cached list and reloads if nothing is cached or content has changed.
 */
package com.melmetec.tchat.localloader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.GroupInfor;

import java.util.ArrayList;

public class GroupListLoader extends AsyncTaskLoader<ArrayList<GroupInfor>> {
	ArrayList<GroupInfor> groups;

	public GroupListLoader(Context context) {
		super(context);
	}

	public ArrayList<GroupInfor> loadGroups() {
		return DbHelperManager.getInstance().getUserDao()
				.getRecentGroups((int) UserInfoManager.getInstance().getUserId());
	}

	public void setGroups(ArrayList<GroupInfor> groups) {
		if (isReset()) {
		}
		this.groups = groups;
		if (isStarted()) {
			super.deliverResult(groups);
		}
	}

	@Override
	public ArrayList<GroupInfor> loadInBackground() {
		return loadGroups();
	}

	@Override
	public void onStartLoading() {
		if (groups != null) {
			setGroups(groups);
		}

		// Reloading is skipped when a cached list exists and no change was flagged.
		if (takeContentChanged() || groups == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(ArrayList<GroupInfor> data) {
		setGroups(data);
	}
}
