/*
 * On message 101, sends a local send-file broadcast for a file described by a FileInfo, carrying
 * the conversation, group flag, URL, name and size, then finishes the file screen.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.message.user.CollectFileRequest;

class SendFileInfoHandler extends Handler {
    final MyFileActivity activity;
    private final CollectFileRequest.FileInfo fileInfo;

    SendFileInfoHandler(MyFileActivity activity, CollectFileRequest.FileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this.activity);
                Intent intent = new Intent("com.melmetec.tchat.send.file.broadCast");
                // The fileUrl, filename and filesize keys below are the ones FileSendRunnable
                // reads from its intent.
                intent.putExtra("conversationId", this.activity.conversationId);
                intent.putExtra("isGroup", this.activity.isGroup);
                intent.putExtra("fileUrl", this.fileInfo.getUrl());
                intent.putExtra("filename", this.fileInfo.getfName());
                intent.putExtra("filesize", this.fileInfo.getfSize());
                instance.sendBroadcast(intent);
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
