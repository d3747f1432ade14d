/*
 * Volley success callback for an avatar request. It shows the bitmap through the owner, tags the
 * view with the URL, stores the bitmap in the cache and removes the URL from the owner's
 * pendingViews.
 */
package com.melmetec.tchats.video;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;
import com.melmetec.tchat.management.cache.ImageCache;
import com.galretro.yunkangservice.R;

class AvatarLoadListener implements Response.Listener {
	final VideoUtils owner;
	private final View view;
	private final String url;
	private final ImageCache cache;

	AvatarLoadListener(VideoUtils parent, View view, String avatar, ImageCache cache) {
		this.owner = parent;
		this.view = view;
		this.url = avatar;
		this.cache = cache;
	}

	@Override
	public void onResponse(Object response) {
        // The response must be a Bitmap; any other type fails this cast with ClassCastException.
        Bitmap bitmap = (Bitmap) response;
        showBitmap(bitmap);
    }

    public void showBitmap(Bitmap bitmap) {
        owner.setBitmapToView(view, bitmap);
        view.setTag(R.integer.url_tag_key, url);
        cache.put(url, bitmap, 3);
		owner.pendingViews.remove(url);
	}
}
