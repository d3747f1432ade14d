/*
 * Handles the reply to a meeting-details request for MeetingManager. The queue is flushed first. A
 * successful reply is forwarded to the listener with no toast and no broadcast. An unsuccessful
 * reply and a transport failure both forward responseFail and then show a toast.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class MeetingInfoCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    private final VolleyResponse callback;

    MeetingInfoCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            this.callback.responseFail();
            PopupManager.getInstance().showToast(App.appContext, "获取信息失败");
            return;
        }
        this.callback.responseSuccess(response);
    }

    public void responseFail() {
        this.owner.flushQueue();
        this.callback.responseFail();
        // The toast tells an offline device apart from a request that failed while online.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "网络异常");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "请求失败");
        }
    }
}
