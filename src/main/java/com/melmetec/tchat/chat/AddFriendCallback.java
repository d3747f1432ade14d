/*
 * Handles the reply to a friend request sent by identifier, for a FriendController. After the
 * loading indicator is dismissed, the response is cast to AddFriendForKXIDResponse, so the request
 * must produce that type. On success the exact server message picks the outcome: the re-add text
 * sends a local broadcast and a short toast, and any other text shows a long centred toast saying
 * verification is pending. Both success cases then set the stored contact match for kxId to "2".
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.AddFriendForKXIDResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

class AddFriendCallback implements BaseVolleyRequest.VolleyResponseContent {
    final FriendController owner;
    private final String kxId;

    AddFriendCallback(FriendController owner, String kxId) {
        this.owner = owner;
        this.kxId = kxId;
    }

    public void responseSuccess(BaseResponse response) {
        owner.dismissLoading();
        AddFriendForKXIDResponse addFriendForKXIDResponse = (AddFriendForKXIDResponse) response;
        if (addFriendForKXIDResponse.operateSuccess()) {
            Toast toast;
            // TextUtils.equals is null-safe, so a null server message falls into the
            // pending-verification branch.
            if (TextUtils.equals("再次添加好友成功", addFriendForKXIDResponse.getResponseMsg())) {
                PopupManager.getInstance().showToast(App.appContext, "添加好友成功");
                Intent intent = new Intent("com.melmetec.tchat.ykaginaddfriendsuccess.broadCast");
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
            } else {
                toast = Toast.makeText(App.appContext, "验证申请发送成功，等待对方接受", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
            // Runs after either success branch, after its toast or broadcast.
            DbHelperManager.getInstance().getStatDao2().updateContectMatch(kxId, "2");
        } else {
            PopupManager.getInstance().showToast(App.appContext, addFriendForKXIDResponse.getResponseMsg());
        }
    }

    public void responseFail() {
        owner.dismissLoading();
        PopupManager.getInstance().showToast(App.appContext, owner.getResString(R.string.formsendtimeout));
    }
}
