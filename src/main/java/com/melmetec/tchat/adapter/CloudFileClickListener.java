/*
 * Handles a tap on a cloud file row. In the adapter's edit mode it opens the file; otherwise it
 * flips that file's selection and redraws the list.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.user.CollectFileRequest;

/**
 * 文件钮点事件
 */
class CloudFileClickListener implements View.OnClickListener {
    final MyCloudFileExpandAdapter adapter;
    private final CollectFileRequest.FileInfo fileInfo;

    CloudFileClickListener(MyCloudFileExpandAdapter adapter, CollectFileRequest.FileInfo fileInfo) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onClick(View v) {
        // The branch reads adapter.editMode at tap time, so switching the mode changes what the
        // same listener does.
        if (adapter.editMode) {
            adapter.openFile(fileInfo);
        } else {
            MyCloudFileExpandAdapter.toggleSelected(adapter, fileInfo);
            // The whole list is redrawn so the row's selected look follows the toggle.
            adapter.notifyDataSetChanged();
        }
    }
}
