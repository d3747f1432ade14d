/*
 * Handles the reply to creating a meeting and fans it out to several listeners. The queue is
 * flushed first. Every listener gets responseSuccess for a successful reply and responseFail for
 * an unsuccessful one or a transport failure. A non-empty server message is then shown whatever
 * the outcome.
 */
package com.melmetec.tchat.chat;

import android.text.TextUtils;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class CreateMeetingCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    /**
     * The varargs array from createMeeting. A call with no listeners gives an empty array, so the
     * loops do nothing; entries are called without null checks, so each must be non-null.
     */
    private final VolleyResponse[] responses;

    CreateMeetingCallback(MeetingManager owner, VolleyResponse[] responses) {
        this.owner = owner;
        this.responses = responses;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            for (VolleyResponse volleyResponse : this.responses) {
                volleyResponse.responseFail();
            }
        } else {
            for (VolleyResponse volleyResponse2 : this.responses) {
                volleyResponse2.responseSuccess(response);
            }
        }
        // Runs after the listeners, on success and failure alike, and only when the reply carries
        // non-empty text.
        if (response != null && !TextUtils.isEmpty(response.getResponseMsg())) {
            PopupManager.getInstance().showToast(App.appContext, response.getResponseMsg());
        }
    }

    public void responseFail() {
        this.owner.flushQueue();
        for (VolleyResponse volleyResponse : this.responses) {
            volleyResponse.responseFail();
        }
        // Transport failures notify every listener first and only then choose a toast by network
        // availability.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "网络异常");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "请求失败");
        }
    }
}
