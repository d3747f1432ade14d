/*
 * Receives the reply to the list query sent by MeetingManager.queryMeetings and drives the
 * manager's load state. A missing response or a transport failure sets STATE_ERROR and broadcasts
 * ACTION_MEETING at once. An unsuccessful reply sets STATE_LOADED and leaves the previous list in
 * place. On success the list is replaced and handed to SaveMeetingsTask, which stores it and only
 * then broadcasts and sets STATE_LOADED.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

class LoadMyMeetingsCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;

    LoadMyMeetingsCallback(MeetingManager owner) {
        this.owner = owner;
    }

    public void responseSuccess(BaseResponse response) {
        if (response == null) {
            this.owner.setState(2);
            this.owner.sendBroadcast3(MeetingManager.ACTION_MEETING);
            return;
        }
        MyMeetingResponse myMeetingResponse = (MyMeetingResponse) response;
        if (myMeetingResponse == null || !myMeetingResponse.operateSuccess()) {
            this.owner.setState(1);
            this.owner.sendBroadcast3(MeetingManager.ACTION_MEETING);
            return;
        }
        // A fresh list replaces the old one, so a successful reply without data still gives an
        // empty list rather than null; e.g. null data leads to meetings = [] and a save of 0
        // items.
        this.owner.meetings = new ArrayList();
        if (myMeetingResponse.getStringData() != null && myMeetingResponse.getData() != null) {
            this.owner.meetings.addAll(myMeetingResponse.getData());
        }
        // Saving runs off the main thread, and the ACTION_MEETING broadcast waits for
        // onPostExecute, so it follows the store.
        this.owner.new SaveMeetingsTask().execute(new List[]{owner.meetings});
    }

    public void responseFail() {
        this.owner.setState(2);
        this.owner.sendBroadcast3(MeetingManager.ACTION_MEETING);
        // The state and broadcast are already set before the toast, which only says whether the
        // device is offline.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, this.owner.getStringById(R.string.check_net_setting));
        } else {
            PopupManager.getInstance().showToast(App.appContext, this.owner.getStringById(R.string.formsendtimeout));
        }
    }
}
