package com.melmetec.tchat.adapter;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.message.user.CollectFileRequest;

/**
 * Receives the menu choice from the file operation popup. The message what value selects the
 * action.
 */
class CloudFileMenuHandler extends Handler {
    final CloudFileLongClickListener parent;
    private final CollectFileRequest.FileInfo fileInfo;

    CloudFileMenuHandler(CloudFileLongClickListener parent, CollectFileRequest.FileInfo fileInfo) {
        this.parent = parent;
        this.fileInfo = fileInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // A what of 1 (the popup's forward button) shares the file. A what of 2 (its delete
            // button) deletes it. Any other value is ignored.
            case 1:
                MyCloudFileExpandAdapter.shareFile(parent.adapter, fileInfo);
                break;
            case 2:
                parent.adapter.deleteFile(fileInfo);
                break;
            default:
                break;
        }
    }
}
