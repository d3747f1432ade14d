/*
 * Runnable that shows a loaded avatar bitmap in its view on the call alert activity, then removes
 * the request's cache key from the activity's imageViews map.
 */
package com.melmetec.tchats.video;

import android.graphics.Bitmap;
import android.widget.ImageView;

class AvatarApplyTask implements Runnable {
    final SsCallAlertDialogActivity activity;
    private final ImageView avatarView;
    private final Bitmap bitmap;
    private final String cacheKey;

    AvatarApplyTask(SsCallAlertDialogActivity activity, ImageView avatarView, Bitmap bitmap, String cacheKey) {
        this.activity = activity;
        this.avatarView = avatarView;
        this.bitmap = bitmap;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        activity.setBitmapToView(avatarView, bitmap);
        // The key is removed only after the bitmap is set; the success and error listeners also
        // end with this same removal.
        activity.imageViews.remove(cacheKey);
    }
}
