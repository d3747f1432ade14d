/*
 * On a long press in edit mode, shows the file operation popup for this file. The popup's choices
 * go to a CloudFileMenuHandler bound to this listener and file.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.view.PopupManager;

class CloudFileLongClickListener implements View.OnLongClickListener {
    final MyCloudFileExpandAdapter adapter;
    private final CollectFileRequest.FileInfo fileInfo;

    CloudFileLongClickListener(MyCloudFileExpandAdapter adapter, CollectFileRequest.FileInfo fileInfo) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
    }

    @Override
    public boolean onLongClick(final View v) {
        // 删除文件
        if (adapter.editMode) {
            PopupManager.getInstance().showFileOperationPopup(adapter.context, v, new CloudFileMenuHandler(this, fileInfo));
        }
        // Returning false reports the long press as not consumed, whether or not edit mode is on.
        return false;
    }
}
