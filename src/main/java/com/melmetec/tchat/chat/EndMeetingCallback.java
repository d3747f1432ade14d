/*
 * Handles the reply to ending a meeting for MeetingManager. After the queue is flushed, a
 * successful reply broadcasts ACTION_LOAD_MEETING, shows a success toast and forwards the
 * response. An unsuccessful reply shows a fixed failure toast and then tells the listener. A
 * transport failure only shows a toast chosen by network state and does not reach the listener.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class EndMeetingCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    private final VolleyResponse callback;

    EndMeetingCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            // The server message is not read; the fixed text is used even when one is present.
            PopupManager.getInstance().showToast(App.appContext, "请求失败");
            this.callback.responseFail();
            return;
        }
        this.owner.sendBroadcast3(MeetingManager.ACTION_LOAD_MEETING);
        PopupManager.getInstance().showToast(App.appContext, "请求成功");
        this.callback.responseSuccess(response);
    }

    public void responseFail() {
        this.owner.flushQueue();
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "网络异常");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "请求失败");
        }
    }
}
