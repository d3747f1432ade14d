/*
 * Broadcast receiver that reloads SsMainActivity's own icon on "action_change_headphoto", the
 * action AvatarUploadHandler sends after a successful upload.
 */
package com.melmetec.tchats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadPhotoChangeReceiver extends BroadcastReceiver {
    final SsMainActivity activity;

    HeadPhotoChangeReceiver(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && "action_change_headphoto".equals(intent.getAction())) {
            this.activity.loadOwnIcon();
        }
    }
}
