/*
 * Calls deleteYkService with the current user id, then saves the given list in the chat DAO on a
 * background thread, and sends a success local broadcast.
 */
package com.melmetec.tchat.localloader;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.dao.YkServiceDao;
import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.App;

import java.util.List;

public class YkServiceSaveTask extends
		AsyncTask<List<YkServices>, Void, Void> {

	@Override
	protected Void doInBackground(List<YkServices>... params) {
		return saveServices(params);
	}

	protected Void saveServices(List<YkServices>... params) {
		// Only the first list is used; for null or empty input nothing is deleted, saved or
		// broadcast.
		if (params != null && params[0] != null && params[0].size() > 0) {
			YkServiceDao dao = DbHelperManager.getInstance().getChatDao();
			dao.deleteYkService(String.valueOf(UserInfoManager.getInstance().getUserId()));
			dao.saveYkServices(params[0]);
			// Sent from the background thread, after both DAO calls return.
			broadcastServiceSuccess();
		}
		return null;
	}

	private void broadcastServiceSuccess() {
		Intent intent = new Intent(
				"com.melmetec.tchat.manage.ykservice.success.broadcast");
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
	}
}
