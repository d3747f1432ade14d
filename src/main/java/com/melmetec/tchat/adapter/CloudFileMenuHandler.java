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
            // A what of 1 deletes the file. A what of 2 shares it. Any other value is ignored.
            case 1:
                parent.adapter.deleteFile(fileInfo);
                break;
            case 2:
                MyCloudFileExpandAdapter.shareFile(parent.adapter, fileInfo);
                break;
            default:
                break;
        }
    }
}
