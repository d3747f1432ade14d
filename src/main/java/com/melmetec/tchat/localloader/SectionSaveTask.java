/*
 * Writes a list of section data to the file cache DAO on a background thread, then sends a success
 * local broadcast from the main thread.
 */
package com.melmetec.tchat.localloader;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchats.App;

import java.util.List;

public class SectionSaveTask extends
		AsyncTask<List<ListInfoSectionData>, Void, Void> {

	public SectionSaveTask() {
	}

	@Override
	protected Void doInBackground(List<ListInfoSectionData>... params) {
		return saveSections(params);
	}
	@Override
	protected void onPostExecute(Void result) {
	    onSaveFinished(result);
	}
	protected Void saveSections(List<ListInfoSectionData>... params){
		// Only the first list passed to execute is saved; null or empty input is skipped without
		// error.
		if (params != null && params[0] != null && params[0].size()>0) {
			DbHelperManager.getInstance().getFileCacheDao().saveListInfos(params[0]);
		}
		return null;
	}
	
	protected void onSaveFinished(Void result){
	    super.onPostExecute(result);
	    // The broadcast is sent even when nothing was saved, since onSaveFinished does not check
	    // the input.
	    broadcastSectionSuccess();
	}
    private void broadcastSectionSuccess(){
        Intent intent = new Intent("com.melmetec.tchat.manage.yksection.success.broadcast");
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
    }
}
