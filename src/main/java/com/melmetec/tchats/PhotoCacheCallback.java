/*
 * Receives load results from WiCacheManagement for SsPhotoDetailActivity. When a load ends with
 * code 0 and the detail screen is on top, it posts an UpdateImagePathTask with the url and local
 * path to the activity's handler. Progress reports change nothing.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.management.cache.WiCacheManagement;

class PhotoCacheCallback implements WiCacheManagement.LoadListener {
    final SsPhotoDetailActivity activity;

    PhotoCacheCallback(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onResult(String url, String path, int resultCode) {
        // Nonzero result codes are dropped without notice.
        if (resultCode == 0) {
            if (activity.isDetailActivityOnTop()) {
                SsPhotoDetailActivity.UpdateImagePathTask localUpdateImagePathTask = activity.new UpdateImagePathTask(url, path);
                activity.handler.post(localUpdateImagePathTask);
            }
        }
    }

    public void onProgress(String url, int percentage) {
        if (activity.isDetailActivityOnTop()) {
        }
    }
}
