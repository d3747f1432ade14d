/*
 * Handles the outcome of an avatar upload for SsBaseContactDetailEditActivity by Message.what. On
 * code 3 the URL in msg.obj is stored in the activity's static avatarUrl, shown, written to the
 * message database, FriendController and UserInfoManager, and announced as the local broadcast
 * "action_change_headphoto", which HeadPhotoChangeReceiver uses to reload the main screen's icon;
 * the profile is then submitted. On code 4 a cancelable dialog reports the failed upload.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.im.UserInfoManager;

class AvatarUploadHandler extends Handler {
    final SsBaseContactDetailEditActivity activity;

    AvatarUploadHandler(SsBaseContactDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // Any exception in this update chain is printed and swallowed, so submitInfo below
                // still runs even when some of the updates failed.
                try {
                    SsBaseContactDetailEditActivity.avatarUrl = msg.obj.toString();
                    this.activity.loadAvatar(SsBaseContactDetailEditActivity.avatarUrl);
                    DbHelperManager.getInstance().getMessageDao().updateContactValue((int) UserInfoManager.getInstance().getUserId(), UserInfoManager.getInstance().getUserId(), SsBaseContactDetailEditActivity.avatarUrl);
                    FriendController.getInstance().updateUserImg(UserInfoManager.getInstance().getUserId(), SsBaseContactDetailEditActivity.avatarUrl);
                    UserInfoManager.getInstance().setHeadImg(SsBaseContactDetailEditActivity.avatarUrl);
                    // The broadcast is sent last, after UserInfoManager already holds the new URL.
                    LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("action_change_headphoto"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.submitInfo();
                return;
            case 4:
                Logger.info("Test", "SsPersonDetailEditActivity -->> 上传上传头像失败");
                this.activity.showCanceableLoadingDlg("头像上传失败！");
                return;
            // Any other message code is ignored.
            default:
                return;
        }
    }
}
