/*
 * Stand-in for the umeng social share SDK (com.umeng.socialize), which no registry serves: a share
 * service, not rebuilt. A share is handed to Android's own share sheet (ACTION_SEND: the title, text
 * and target address as text), and the listener hears that it was handed on, or that no app on the
 * device can take it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
	private UMShareListener listener;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		StringBuilder body = new StringBuilder();
		for (String part : new String[] { title, text, targetUrl, media == null ? null : media.getUrl() }) {
			if (!TextUtils.isEmpty(part)) {
				body.append(body.length() == 0 ? "" : "\n").append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		try {
			activity.startActivity(Intent.createChooser(send, title));
			if (listener != null) {
				listener.onResult(platform);
			}
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
		}
	}
}
