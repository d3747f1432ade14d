/*
 * Routes actions on one image path from messages to SsPhotoDetailActivity, so a sender supplies
 * only the message code.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

/**
 * Message codes act on the path given at construction: 1 forwards, 2 collects, 3 saves.
 * Other codes are ignored.
 */
class PhotoDetailMessageHandler extends Handler {
    final SsPhotoDetailActivity activity;
    /**
     * This path is fixed at construction, so acting on a different image needs a new handler
     * instance.
     */
    private final String path;

    PhotoDetailMessageHandler(SsPhotoDetailActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.forwardImage(this.path, false);
                break;
            case 2:
                activity.collectImage(this.path);
                break;
            case 3:
                activity.saveImage(this.path);
                break;
            default:
                break;
        }
    }
}
