/*
 * Handler bound to SsPhotoDetailActivity whose switch has only a default branch, so every message
 * it receives is consumed with no effect.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class SsPhotoDetailHandler extends Handler {
    final SsPhotoDetailActivity activity;

    SsPhotoDetailHandler(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }
}
