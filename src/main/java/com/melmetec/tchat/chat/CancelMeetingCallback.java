/*
 * Handles the reply to cancelling a meeting for MeetingManager. The queue is flushed first.
 * Success shows a toast and forwards the response to the listener. An unsuccessful reply shows a
 * fixed failure toast, and a transport failure shows one chosen by network state. Neither failure
 * reaches the listener, and no meeting broadcast is sent here.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class CancelMeetingCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    private final VolleyResponse callback;

    CancelMeetingCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            // The server's message is not read; the fixed text is shown even when the reply
            // carries one.
            PopupManager.getInstance().showToast(App.appContext, "取消失败");
            return;
        }
        PopupManager.getInstance().showToast(App.appContext, "取消成功");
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
