/*
 * Runs on the UI thread once LoadDirectoryThread has queried the albums: it closes the loading
 * dialogs, then either shows the empty state or fills the list and binds item clicks.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.adapter.PhotoDirectoryAdapter;

import java.util.ArrayList;

class DirectoryUiUpdateRunnable implements Runnable {
    final LoadDirectoryThread loadThread;
    private final ArrayList resultList;
    private final ArrayList targetList;

    DirectoryUiUpdateRunnable(LoadDirectoryThread loadThread, ArrayList resultList, ArrayList targetList) {
        this.loadThread = loadThread;
        this.resultList = resultList;
        this.targetList = targetList;
    }

    @Override
    public void run() {
        this.loadThread.activity.closeDlgs();
        // A null or empty result shows the empty layout with a no-images message and leaves
        // targetList untouched.
        if (this.resultList == null || this.resultList.size() < 1) {
            this.loadThread.activity.albumListView.setVisibility(View.GONE);
            this.loadThread.activity.emptyLayout.setVisibility(View.VISIBLE);
            this.loadThread.activity.emptyTextView.setText("手机相册中没有图片！");
            return;
        }
        // Results are appended to targetList, the list later passed to bindItemClick, so the
        // adapter and the click handler use the same entries.
        this.targetList.addAll(this.resultList);
        this.loadThread.activity.albumListView.setAdapter(new PhotoDirectoryAdapter(this.loadThread.activity, this.targetList));
        this.loadThread.activity.bindItemClick(this.targetList);
    }
}
