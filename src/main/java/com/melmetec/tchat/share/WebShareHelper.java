package com.melmetec.tchat.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a web page (title, text, icon address and page address) to WeChat through the umeng share
 * SDK, and tells the result listener how it ended.
 */
public class WebShareHelper {

	public interface ShareCallback {
		void onShareSuccess();

		void onShareFailed();

		void onShareCancel();
	}

	private final Activity activity;

	private ShareCallback shareCallback;

	public WebShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void setOnShareResultListener(ShareCallback callback) {
		this.shareCallback = callback;
	}

	/**
	 * The view is the page being shared; the share itself needs only its texts and addresses.
	 */
	public void share(View view, String title, String content, String imageUrl, String url) {
		ShareAction action = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						if (shareCallback != null) {
							shareCallback.onShareSuccess();
						}
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						if (shareCallback != null) {
							shareCallback.onShareFailed();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						if (shareCallback != null) {
							shareCallback.onShareCancel();
						}
					}
				}).withTitle(title).withText(content).withTargetUrl(url);
		if (!TextUtils.isEmpty(imageUrl)) {
			action.withMedia(new UMImage(activity, imageUrl));
		}
		action.share();
	}
}
