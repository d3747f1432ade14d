/*
 * Handles the reply to rejoining a past meeting for MeetingManager. The owner's queue is flushed
 * first on both paths. A successful operation broadcasts ACTION_LOAD_MEETING, shows a success
 * toast and then passes the response to the caller's listener. An unsuccessful reply shows the
 * server message only when one is present, and a transport failure picks its toast by network
 * availability; neither failure path notifies the listener.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class AddAgainMeetingCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    /**
     * Called without a null check on success, so it must be non-null.
     */
    private final VolleyResponse callback;

    AddAgainMeetingCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            if (!(response == null || response.getResponseMsg() == null)) {
                PopupManager.getInstance().showToast(App.appContext, response.getResponseMsg());
            }
            return;
        }
        this.owner.sendBroadcast3(MeetingManager.ACTION_LOAD_MEETING);
        PopupManager.getInstance().showToast(App.appContext, "加入成功");
        this.callback.responseSuccess(response);
    }

    public void responseFail() {
        this.owner.flushQueue();
        // An offline device gets one toast; a request that failed while the network was up gets
        // the other.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "网络异常");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "请求失败");
        }
    }
}
