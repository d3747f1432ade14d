/*
 * On message 101, sends a local send-file broadcast for a local file path, then finishes the file
 * screen; an empty path shows a toast and keeps the screen open.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class SendFilePathHandler extends Handler {
    final MyFileActivity activity;
    private final String filePath;

    SendFilePathHandler(MyFileActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                // TextUtils.isEmpty covers both a null path and an empty one.
                if (TextUtils.isEmpty(this.filePath)) {
                    PopupManager.getInstance().showToast((Context) this.activity, this.activity.getResources().getString(R.string.select_path_is_null));
                    return;
                }
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this.activity);
                Intent intent = new Intent("com.melmetec.tchat.send.file.broadCast");
                intent.putExtra("conversationId", this.activity.conversationId);
                intent.putExtra("isGroup", this.activity.isGroup);
                // Only the path is sent, as fileUrl; unlike SendFileInfoHandler no filename or
                // filesize extras are added, so a reader using getStringExtra and getLongExtra
                // with default 0 gets null and 0.
                intent.putExtra("fileUrl", this.filePath);
                instance.sendBroadcast(intent);
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
