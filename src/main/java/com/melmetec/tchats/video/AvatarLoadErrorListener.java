/*
 * Volley error callback for an avatar image request. It logs the error, then shows the bundled
 * default user icon in the target view and tags the view with a fixed marker. Finally it removes
 * the URL from the owner's pendingViews.
 */
package com.melmetec.tchats.video;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galretro.yunkangservice.R;

class AvatarLoadErrorListener implements Response.ErrorListener {
	final VideoUtils owner;
	private final View view;
	private final String url;

	AvatarLoadErrorListener(VideoUtils parent, View view, String avatar) {
		this.owner = parent;
		this.view = view;
		this.url = avatar;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.d("chengjing", error.getMessage() + "+++++" + error.getClass().getName());
		}
		// The fallback icon is drawn only while the activity reference is live and a view was
		// given. The pendingViews entry below is removed in every case.
		if (owner.callState.activityRef.get() != null && view != null) {
			view.setTag(R.integer.url_tag_key, "icon_user");
			Resources res = owner.callState.activityRef.get().getResources();
			Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.icon_user);
			owner.setBitmapToView(view, bitmap);
		}
		owner.pendingViews.remove(url);
	}
}
