/*
 * Handles the apply-to-add-friend dialog. Action 0 closes the screen, and action 1 reads the typed
 * message and the friend_id intent extra and sends a friend request. Without a friend_id, an error
 * message is shown in the loading dialog and the screen stays open.
 */
package com.melmetec.tchats.ss;

import android.text.TextUtils;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.chat.FriendController;

class ApplyAddFriendDialogListener implements DialogClickListener {

    final SsApplyAddFriendActivity activity;

    ApplyAddFriendDialogListener(SsApplyAddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int action) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                sendFriendRequest();
                break;
        }
        return false;
    }

    /**
     * The message may be empty; only a missing intent or an empty friend_id blocks the request.
     */
    private void sendFriendRequest() {
        String message = activity.contentEdit.getText().toString();
        String kxId = "";
        //        获取传递参数
        if (activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("friend_id"))) {
            kxId = activity.getIntent().getStringExtra("friend_id");
        }
        //请求添加好友
        if (!TextUtils.isEmpty(kxId)) {
            // The input method and keyboard are both closed before finish(), after the request has
            // been handed to FriendController.
            FriendController.getInstance().addFriendByKxId(kxId, 1, message);
            activity.closeInputMethod(activity);
            activity.hideKeyboard(activity, activity.contentEdit);
            activity.finish();
        } else {
            activity.showCanceableLoadingDlg("获取kxId异常", true);
        }
    }
}
