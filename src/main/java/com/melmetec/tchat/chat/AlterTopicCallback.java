package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

/**
 * Handles the reply to renaming a meeting for MeetingManager. The caller's listener hears of every
 * failure: responseFail is forwarded for an unsuccessful reply and for a transport failure, before
 * the toast is shown. A successful rename broadcasts ACTION_NEW_MEETING_TOPIC, shows a success
 * toast and then forwards the response.
 */
class AlterTopicCallback implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingManager owner;
    private final VolleyResponse callback;

    AlterTopicCallback(MeetingManager owner, VolleyResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void responseSuccess(BaseResponse response) {
        this.owner.flushQueue();
        if (response == null || !response.operateSuccess()) {
            this.callback.responseFail();
            // Without a server message the fixed failure text is shown; otherwise the server's own
            // text is used.
            if (response == null || response.getResponseMsg() == null) {
                PopupManager.getInstance().showToast(App.appContext, "修改失败");
                return;
            } else {
                PopupManager.getInstance().showToast(App.appContext, response.getResponseMsg());
                return;
            }
        }
        this.owner.sendBroadcast3(MeetingManager.ACTION_NEW_MEETING_TOPIC);
        PopupManager.getInstance().showToast(App.appContext, "修改成功");
        this.callback.responseSuccess(response);
    }

    public void responseFail() {
        this.owner.flushQueue();
        this.callback.responseFail();
        // The toast tells an offline device apart from a request that failed while the network was
        // up.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "网络异常");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "请求失败");
        }
    }
}
