/*
 * Deletes the local file bound to this row through the adapter's static deleteLocalFile, then
 * redraws the whole list.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.bean.MyLocalFileInfo;

class LocalFileDeleteListener implements View.OnClickListener {
    final MyLocalFileExpandAdapter adapter;
    private final MyLocalFileInfo fileInfo;

    LocalFileDeleteListener(MyLocalFileExpandAdapter adapter, MyLocalFileInfo fileInfo) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onClick(View v) {
        // 删除文件按钮
        MyLocalFileExpandAdapter.deleteLocalFile(adapter, fileInfo);
        adapter.notifyDataSetChanged();            //刷新UI
    }
}
