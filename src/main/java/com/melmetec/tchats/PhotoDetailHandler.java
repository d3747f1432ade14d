/*
 * Routes messages for one image path to the photo detail screen: what 1 calls loadImage with
 * false, 2 reports a finished download and 3 a failed one; other codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class PhotoDetailHandler extends Handler {
    final PhotoDetailActivity activity;
    private final String imagePath;

    PhotoDetailHandler(PhotoDetailActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.activity.loadImage(this.imagePath, false);
                return;
            case 2:
                this.activity.onDownloadSuccess(this.imagePath);
                return;
            case 3:
                this.activity.onDownloadFailed(this.imagePath);
                return;
            default:
                return;
        }
    }
}
