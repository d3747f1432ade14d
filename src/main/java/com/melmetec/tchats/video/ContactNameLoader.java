/*
 * UI-thread task posted by AvatarLoader. It sets the call header's initiator name to the text
 * cached under the contact's id, or to the contact's user name when that text is empty.
 */
package com.melmetec.tchats.video;

import android.text.TextUtils;

import com.melmetec.tchat.database.TextCache;
import com.melmetec.tchat.message.bean.CommonUserInfo;

class ContactNameLoader implements Runnable {
	final AvatarLoader owner;
	private final CommonUserInfo info;

	ContactNameLoader(AvatarLoader parent, CommonUserInfo info) {
		this.owner = parent;
		this.info = info;
	}

	@Override
	public void run() {
		String text = TextCache.getInstance().getText(info.getUAId());
		owner.owner.initiatorName.setText(TextUtils.isEmpty(text) ? info.getuName() : text);
	}
}
