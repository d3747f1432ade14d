/*
 * Handler that, on message what 1, tells the photo detail adapter its data changed so the pager
 * redraws; other codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class PhotoRefreshHandler extends Handler {
    final PhotoDetailActivity activity;

    PhotoRefreshHandler(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Nothing happens if the adapter has not been created yet.
                if (this.activity.photoAdapter != null) {
                    this.activity.photoAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
