/*
 * Background task that chooses and loads the call header's avatar. With exactly one contact it
 * uses that contact's head image and posts a UI-thread update of the initiator name; with any
 * other count it uses the signed-in user's head image. The image path gets the -3 suffix, is
 * turned into a full URL and is handed to the task executor to load into the view.
 */
package com.melmetec.tchats.video;

import android.app.Activity;
import android.text.TextUtils;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CircleImageView;

class AvatarLoader implements Runnable {
	final CallHeaderView owner;
	private final CircleImageView avatarView;

	AvatarLoader(CallHeaderView parent, CircleImageView avatarView) {
		this.owner = parent;
		this.avatarView = avatarView;
	}

	@Override
	public void run() {
		String imagePath = "";
		final String path;
		if (owner.controller.contacts.size() == 1) {
			CommonUserInfo contact = owner.controller.contacts.get(0);
			if (contact != null) {
				imagePath = contact.getHeadimg();
				path = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + ImageLoaderUtils.appendSuffixToImagePath(imagePath, "-3"));
				Activity activity = owner.controller.activityRef.get();
				if (activity != null) {
					activity.runOnUiThread(new ContactNameLoader(this, contact));
				}
			} else {
				// A null single contact leaves path empty, so the load below is skipped.
				path = "";
			}
		} else {
			path = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE +
					"/" + ImageLoaderUtils.appendSuffixToImagePath(UserInfoManager.getInstance().getHeadImg(), "-3"));
		}

		if (!TextUtils.isEmpty(path)) {
			owner.controller.taskExecutor.loadImageInto(path, avatarView);
		}
	}
}
