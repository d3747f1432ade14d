/*
 * Loads the current user's collected files from the local database off the UI thread, then
 * refreshes the fragment's lists. doInBackground reads the rows for the session's user id and
 * hands them to the fragment's groupFiles on the worker thread. onPostExecute then calls
 * refreshAdapters on the UI thread, so grouping finishes before the adapters are refreshed.
 */
package com.melmetec.tchat.fragment;

import android.os.AsyncTask;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;

/**
 * Background task to load collected file list
 *
 */
class FileCloudLoadTask extends AsyncTask<Void, Void, Void> {
    
    final FileCloudFragment fragment;
    
    FileCloudLoadTask(FileCloudFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadFileList(params);
    }     
    
    @Override
    protected void onPostExecute(Void result) {
        finishLoad(result);
    }
    
    /**
     * Load collected file list from database
     */
    protected Void loadFileList(Void... params) {
        int userId = UserSession.getInstance().getUserId();
        ArrayList<CollectFileRequest.FileInfo> fileListTmp = DbHelperManager.getInstance().getCollectFileDao().getCollectFileList(userId);
        // groupFiles runs on the background thread, not the UI thread.
        this.fragment.groupFiles(fileListTmp);
        return null;
    }
    
    /**
     * Finish loading and refresh list
     */
    protected void finishLoad(Void result) {
        // finishLoad is called from the overridden onPostExecute, so super here reaches
        // AsyncTask's default implementation.
        super.onPostExecute(result);
        this.fragment.refreshAdapters();
    }
}
