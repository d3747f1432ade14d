/*
 * Handles the reply to inviting members into a meeting for MeetingManager. The queue is flushed
 * first. Success broadcasts ACTION_LOAD_MEETING, shows a success toast and forwards the response.
 * An unsuccessful reply and a transport failure both forward responseFail to the listener before
 * their toast, so the listener is told of every outcome.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class InviteMembersCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    private final VolleyResponse callback;

    InviteMembersCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            this.callback.responseFail();
            PopupManager.getInstance().showToast(App.appContext, "邀请失败");
            return;
        }
        this.owner.sendBroadcast3(MeetingManager.ACTION_LOAD_MEETING);
        PopupManager.getInstance().showToast(App.appContext, "邀请成功");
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
