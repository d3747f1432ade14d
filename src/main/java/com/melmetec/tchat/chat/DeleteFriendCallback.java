/*
 * Handles the reply to deleting a friend for a FriendController. The loading indicator is
 * dismissed on both paths. Only a successful operation starts cleanup: the contact is marked
 * deleted, the removed user id is broadcast, the owner's server update runs, the friend is hidden
 * and marked deleted, the stored contact match is removed and the activity stack is finished. An
 * unsuccessful reply or transport failure does nothing more and shows no toast.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.App;

class DeleteFriendCallback implements BaseVolleyRequest.VolleyResponseContent {
    final FriendController owner;
    private final long userId;

    DeleteFriendCallback(FriendController owner, long userId) {
        this.owner = owner;
        this.userId = userId;
    }

    public void responseSuccess(BaseResponse response) {
        owner.dismissLoading();
        if (response.operateSuccess()) {
            owner.markContactDeleted(this.userId);
            Intent intent = new Intent("com.melmetec.tchat.ykdeletefriendsuccess.broadCast");
            // Stored as a long extra, so receivers must read it back with the long getter under
            // this key.
            intent.putExtra("userid_of_deleted_friend", this.userId);
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
            owner.updateFriendOnServer(this.userId);
            owner.markContactHidden(this.userId);
            owner.markFriendDeleted(this.userId);
            DbHelperManager.getInstance().getStatDao2().deleteT_contact_match(this.userId);
            // The screens over the main screen are finished, and only after every local cleanup
            // step above has run.
            ActivityStack.getInstance().finishAll();
        }
    }

    public void responseFail() {
        owner.dismissLoading();
    }
}
