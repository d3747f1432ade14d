/*
 * Runnable that VideoUtils.loadImageInto posts to the UI thread: it shows a cached avatar bitmap
 * on a view, tags the view with the URL so later calls skip it, and clears the URL's pending
 * entry.
 */
package com.melmetec.tchats.video;

import android.graphics.Bitmap;
import android.view.View;

import com.galretro.yunkangservice.R;

class BitmapSetTask implements Runnable {
	private final View view;
    private final Bitmap bitmap;
	private final String url;
    final VideoUtils videoUtils;

	BitmapSetTask(VideoUtils videoUtils, View view, Bitmap bitmap, String url) {
        this.videoUtils = videoUtils;
		this.view = view;
        this.bitmap = bitmap;
		this.url = url;
	}

	@Override
	public void run() {
        videoUtils.setBitmapToView(view, bitmap);
		view.setTag(R.integer.url_tag_key, url);
        videoUtils.pendingViews.remove(url);
	}
}
