/*
 * Handles the server reply to accepting a friend request for a FriendController. The loading
 * indicator is dismissed first on every path. On a successful operation the contact is resolved
 * locally and added to the singleton controller's friend list, a local broadcast announces the
 * acceptance, and each non-null extra listener gets the same response. An unsuccessful reply shows
 * the server's message, and a transport failure shows a fixed resource string.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.message.bean.ContactDetailInfor;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

class AcceptFriendCallback implements BaseVolleyRequest.VolleyResponseContent {
    final FriendController owner;
    private final ContactDetailInfor contactInfo;
    /**
     * Extra listeners that receive the response after the local updates. The array may be null or
     * empty, and null entries are skipped.
     */
    private final VolleyResponse[] responses;

    AcceptFriendCallback(FriendController owner, ContactDetailInfor contactInfo, VolleyResponse[] responses) {
        this.owner = owner;
        this.contactInfo = contactInfo;
        this.responses = responses;
    }

    public void responseSuccess(BaseResponse response) {
        owner.dismissLoading();
        if (response.operateSuccess()) {
            // The numeric user id is turned into its decimal text before the call, e.g. id 1024
            // becomes "1024".
            owner.updateNicknameOnServer(new StringBuilder(String.valueOf(this.contactInfo.getUserId())).toString());
            owner.resolveContactDetail(this.contactInfo);
            // The list update happens before the broadcast below is sent.
            FriendController.getInstance().addFriendToList(this.contactInfo.getFriendListItem());
            Intent intent = new Intent("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast");
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
            if (this.responses != null && this.responses.length > 0) {
                for (VolleyResponse volleyResponse : this.responses) {
                    if (volleyResponse != null) {
                        volleyResponse.responseSuccess(response);
                    }
                }
            }
        } else {
            PopupManager.getInstance().showToast(App.appContext, response.getResponseMsg());
        }
    }

    public void responseFail() {
        owner.dismissLoading();
        PopupManager.getInstance().showToast(App.appContext, App.appContext.getResources().getString(R.string.msg_load_ing));
    }
}
