/*
 * Volley response callback that closes the owner's progress indicator and ends the given activity
 * when the server reports success.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

class ExitOnResponse implements BaseVolleyRequest.VolleyResponseContent {
    final MeetingMessageHandler owner;
    private final Activity activity;

    ExitOnResponse(MeetingMessageHandler meetingMessageHandler, Activity activity) {
        this.owner = meetingMessageHandler;
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse respObj) {
        owner.flushQueue(); // 关闭进度

        // The activity is finished only for a non-null response whose operateSuccess is true;
        // otherwise it stays open and just shows a toast.
        if (respObj != null && respObj.operateSuccess()) {
            PopupManager.getInstance().showToast(App.appContext, "");
            activity.finish();
        } else {
            PopupManager.getInstance().showToast(App.appContext, "");
        }

    }

    @Override
    public void responseFail() {
        owner.flushQueue(); // 关闭进度

        // On failure, the network state picks which of two toasts is shown; the activity is never
        // finished here.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            PopupManager.getInstance().showToast(App.appContext, "");
        } else {
            PopupManager.getInstance().showToast(App.appContext, "");
        }

    }
}
