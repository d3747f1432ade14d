/*
 * Reads services from the chat DAO on a background thread and hands the list to the optional
 * callback on the main thread.
 */
package com.melmetec.tchat.localloader;

import android.os.AsyncTask;

import com.melmetec.tchat.callback.ServicesCallback;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.dao.YkServiceDao;
import com.melmetec.tchat.http.bean.YkServices;

import java.util.List;

public class YkServiceLoadTask extends
		AsyncTask<Void, Void, List<YkServices>> {

	private ServicesCallback listener;

	@Override
	protected List<YkServices> doInBackground(Void... params) {
		return loadServices(params);
	}

	@Override
	protected void onPostExecute(List<YkServices> result) {
		onServicesLoaded(result);
	}

	protected List<YkServices> loadServices(Void... params) {
		YkServiceDao dao = DbHelperManager.getInstance().getChatDao();
		return dao.getYkServices();
	}

	protected void onServicesLoaded(List<YkServices> result) {
		// The listener is read when the result arrives, so setting it any time before then is
		// enough; with none set, the result is dropped.
		if (listener != null) {
			listener.onServicesUpdated(result);
		}
		super.onPostExecute(result);
	}

	public void setListener(ServicesCallback mlistener) {
		this.listener = mlistener;
	}
}
