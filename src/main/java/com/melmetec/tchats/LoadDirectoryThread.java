/*
 * Queries the photo albums off the UI thread, then hands the result and the activity's directory
 * list to DirectoryUiUpdateRunnable on the UI thread.
 */
package com.melmetec.tchats;

import java.util.ArrayList;

class LoadDirectoryThread extends Thread {
    final PhotoDirectoryListActivity activity;
    private final ArrayList directoryList;

    LoadDirectoryThread(PhotoDirectoryListActivity activity, ArrayList directoryList) {
        this.activity = activity;
        this.directoryList = directoryList;
    }

    @Override
    public void run() {
        ArrayList queryAlbums = this.activity.queryAlbums();
        this.activity.runOnUiThread(new DirectoryUiUpdateRunnable(this, queryAlbums, this.directoryList));
    }
}
