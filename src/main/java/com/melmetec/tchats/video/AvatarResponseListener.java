/*
 * Volley success callback for an avatar request: the response is cast to a Bitmap, shown in the
 * target view, stored in the image cache under the request's key, and the key is then removed from
 * the activity's imageViews map.
 */
package com.melmetec.tchats.video;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.melmetec.tchat.management.cache.ImageCache;

class AvatarResponseListener implements Response.Listener {
    final SsCallAlertDialogActivity activity;
    private final ImageView avatarView;
    private final ImageCache cache;
    private final String cacheKey;

    AvatarResponseListener(SsCallAlertDialogActivity activity, ImageView avatarView, ImageCache cache, String cacheKey) {
        this.activity = activity;
        this.avatarView = avatarView;
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Object response) {
        // A response that is not a Bitmap makes this cast throw ClassCastException before anything
        // is shown or cached.
        applyAvatar((Bitmap) response);
    }

    public void applyAvatar(Bitmap bitmap) {
        activity.setBitmapToView(avatarView, bitmap);
        cache.put(cacheKey, bitmap, 3);
        activity.imageViews.remove(cacheKey);
    }
}
