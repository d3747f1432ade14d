/*
 * Volley error callback for an avatar request: it logs the error's message and class under the
 * video_avatar tag, shows the bundled icon_c drawable in place of the avatar, and removes the
 * cache key from the activity's imageViews map so the failed load leaves no entry there.
 */
package com.melmetec.tchats.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galretro.yunkangservice.R;

class AvatarErrorListener implements Response.ErrorListener {
    final SsCallAlertDialogActivity activity;
    private final ImageView avatarView;
    private final String cacheKey;

    AvatarErrorListener(SsCallAlertDialogActivity activity, ImageView avatarView, String cacheKey) {
        this.activity = activity;
        this.avatarView = avatarView;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("video_avatar", error.getMessage() + "+++++" + error.getClass().getName());
        // The fallback is decoded from resources again on each failure and, unlike the success
        // path, is not put into the image cache.
        Bitmap iconbm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_c);
        activity.setBitmapToView(avatarView, iconbm);
        activity.imageViews.remove(cacheKey);
    }
}
