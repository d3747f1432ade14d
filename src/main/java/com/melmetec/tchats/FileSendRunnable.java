/*
 * Sends a file message from the chat screen using extras from a received intent: it stores the
 * file name and size in ConfigData, then calls sendMessage with the file URL.
 */
package com.melmetec.tchats;

import android.content.Intent;

import com.melmetec.tchat.config.constants.ConfigData;

class FileSendRunnable implements Runnable {
    final MessageDetailActivity.MessageActionReceiver receiver;
    private final Intent intent;

    FileSendRunnable(MessageDetailActivity.MessageActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        String fileUrl = this.intent.getStringExtra("fileUrl");
        String fileName = this.intent.getStringExtra("filename");
        // A missing filesize extra becomes 0 and is stored as the string "0".
        long fileSize = this.intent.getLongExtra("filesize", 0);
        ConfigData.getInstance().setFileName(fileName);
        ConfigData.getInstance().setFileSize(new StringBuilder(String.valueOf(fileSize)).toString());
        this.receiver.activity.sendMessage(null, fileUrl, 4, this.receiver.activity.isGroup, "", false);
    }
}
