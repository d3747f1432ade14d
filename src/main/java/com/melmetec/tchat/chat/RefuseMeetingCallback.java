/*
 * Handles the reply to declining a meeting invitation for MeetingManager. After the queue is
 * flushed, success broadcasts ACTION_LOAD_MEETING, shows a success toast and forwards the
 * response. An unsuccessful reply shows only a fixed failure toast. A transport failure shows a
 * toast chosen by network state, with different online text from the sibling callbacks, and does
 * not reach the listener.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class RefuseMeetingCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    private final VolleyResponse callback;

    RefuseMeetingCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            // The server message is not read; the fixed text is shown even when the reply carries
            // one.
            PopupManager.getInstance().showToast(App.appContext, "拒绝失败");
            return;
        }
        this.owner.sendBroadcast3(MeetingManager.ACTION_LOAD_MEETING);
        PopupManager.getInstance().showToast(App.appContext, "拒绝成功");
        this.callback.responseSuccess(response);
    }

    public void responseFail() {
        this.owner.flushQueue();
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "网络异常");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "接口异常");
        }
    }
}
