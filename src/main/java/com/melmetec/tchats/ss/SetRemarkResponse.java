/*
 * Applies the server reply to a contact remark change. On success, it closes the dialogs and
 * stores the activity's input text as the remark in FriendController and as the contact alias in
 * the message database for the current user. It then finishes the activity. A rejection shows the
 * server message, and a failed request shows the send-timeout text, each in the cancelable loading
 * dialog.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.galretro.yunkangservice.R;

final class SetRemarkResponse implements BaseVolleyRequest.VolleyResponseContent {

    private final SsSetContactRemarkActivity activity;

    SetRemarkResponse(SsSetContactRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        if (response.operateSuccess()) {
            activity.closeDlgs();
            // Both local stores change only after the server reports success, so a rejected or
            // failed request leaves the old remark in place.
            FriendController.getInstance().updateRemark(activity.contactId, activity.getInputText());
            // The current user id is narrowed to int here; a value above Integer.MAX_VALUE wraps,
            // for example 2147483648 becomes -2147483648.
            DbHelperManager.getInstance().getMessageDao().updateContactAlias((int) UserInfoManager.getInstance().getUserId(), activity.contactId, activity.getInputText());
            activity.finish();
        } else {
            activity.showCanceableLoadingDlg(response.getResponseMsg());
        }
    }

    @Override
    public void responseFail() {
        activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
    }
}
