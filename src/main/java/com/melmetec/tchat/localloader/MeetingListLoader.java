/*
 * Loads meetings from the search DAO, using the base list loader's cache and delivery.
 */
package com.melmetec.tchat.localloader;

import android.content.Context;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;

import java.util.List;

public class MeetingListLoader extends
		BaseListLoader<MyMeetingResponse.MeetingResponseData> {

	public MeetingListLoader(Context context) {
		super(context);
	}

	@Override
	public List<MyMeetingResponse.MeetingResponseData> loadData() {
		return DbHelperManager.getInstance().getSearchDao().getMeetings();
	}

    @Override
    protected void onReset(){
        super.onReset();
        // Clearing the cache makes the next onStartLoading force a fresh load.
        this.data =null;
    }
}
