/*
 * Handles the reply to the profile change request of SsBaseContactDetailEditActivity. A successful
 * operation sets RESULT_OK, closes dialogs, copies the nickname into FriendController and
 * UserInfoManager and shows a success toast; a reply reporting failure shows the server message,
 * and a failed request shows a send timeout message, both in a cancelable dialog.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.widget.Toast;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ModifySelfInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

class ModifyInfoResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
    final SsBaseContactDetailEditActivity activity;

    ModifyInfoResponseCallback(SsBaseContactDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        ModifySelfInfoResponse modifySelfInfoResponse = (ModifySelfInfoResponse) response;
        if (modifySelfInfoResponse.operateSuccess()) {
            // setResult only records the result; the activity is not finished here.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.closeDlgs();
            // The nickname is taken from the view's current text and stored in both
            // FriendController and UserInfoManager.
            FriendController.getInstance().updateNickname(this.activity.nicknameView.getText().toString());
            UserInfoManager.getInstance().setNickName(this.activity.nicknameView.getText().toString());
            Toast.makeText(this.activity, "修改信息成功", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when operateSuccess() is false; the server's own message is shown.
        this.activity.showCanceableLoadingDlg(modifySelfInfoResponse.getResponseMsg());
    }

    @Override
    public void responseFail() {
        this.activity.showCanceableLoadingDlg(this.activity.getResources().getString(R.string.formsendtimeout));
    }
}
