/*
 * Marks the current user's meetings as read in the search DAO on a background thread, then sends
 * the local broadcast broadcast_meeting_action on the main thread.
 */
package com.melmetec.tchat.localloader;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.App;

public class MeetingSyncTask extends
		AsyncTask<Void, Void, Void> {

	public MeetingSyncTask() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return syncMeetings(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSyncFinished(result);
	}

	protected Void syncMeetings(Void... params) {
		DbHelperManager.getInstance().getSearchDao()
				.markMeetingRead((int) UserInfoManager.getInstance().getUserId());
		// Nothing is returned, so onSyncFinished always receives null.
		return null;
	}
	
	protected void onSyncFinished(Void result){
	    super.onPostExecute(result);
	    // The broadcast is sent only after the DAO update has finished, so receivers run after the
	    // change is written.
	    broadcastMeetingUpdate();
	}
	private void broadcastMeetingUpdate(){
	    Intent intent = new Intent("broadcast_meeting_action");
	    LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
	}
}
