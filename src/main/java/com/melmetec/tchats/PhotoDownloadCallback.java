/*
 * Receives cache download events for the photo detail screen: a finished download posts a
 * PhotoLoadRunnable to the activity's handler, and progress updates refresh only the photo on
 * screen.
 */
package com.melmetec.tchats;

import android.text.TextUtils;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.WiCacheManagement;

class PhotoDownloadCallback implements WiCacheManagement.LoadListener {
    final PhotoDetailActivity activity;

    PhotoDownloadCallback(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, String path, int resultCode) {
        // Results are dropped when resultCode is non-zero or the activity is no longer active;
        // posting hands the load to the handler's thread instead of running it inside this
        // callback.
        if (resultCode == 0 && this.activity.isActive()) {
            Runnable photoLoadRunnable = this.activity.new PhotoLoadRunnable(url, path);
            this.activity.handler.post(photoLoadRunnable);
        }
    }

    @Override
    public void onProgress(String url, int progress) {
        // Progress is used only while the activity is active and currentPosition lies inside
        // photoList.
        if (this.activity.isActive() && this.activity.photoList != null && this.activity.photoList.size() > this.activity.currentPosition) {
            if (TextUtils.isEmpty(this.activity.photoList.get(this.activity.currentPosition).getFileUrl())) {
                Logger.error("photo_trace", "mPicturePathList.get(imgPosition).getFileUrl() is null");
            } else if (this.activity.photoList.get(this.activity.currentPosition).getFileUrl().equals(url)) {
                this.activity.updateImageProgress(this.activity.photoList.get(this.activity.currentPosition).getImgPath(), new StringBuilder(String.valueOf(progress)).toString());
            } else {
                Logger.debug("photo_trace", "下载的不同不用刷新View-->");
            }
        }
    }
}
