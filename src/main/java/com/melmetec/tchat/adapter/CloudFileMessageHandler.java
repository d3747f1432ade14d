/*
 * Handler bound to one cloud file. A message with what 101 makes the adapter show that file's
 * details; any other what value is ignored.
 */
package com.melmetec.tchat.adapter;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.message.user.CollectFileRequest;

class CloudFileMessageHandler extends Handler {
    final MyCloudFileExpandAdapter adapter;
    private final CollectFileRequest.FileInfo fileInfo;

    CloudFileMessageHandler(MyCloudFileExpandAdapter adapter, CollectFileRequest.FileInfo fileInfo) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler call runs first, and the switch then acts only on msg.what, never on
        // arg or obj.
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                adapter.showFileDetail(fileInfo);
                break;
            default:
                break;
        }
    }
}
