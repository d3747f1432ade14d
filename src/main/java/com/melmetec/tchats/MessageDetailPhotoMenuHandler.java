/*
 * Handles the picture popup choice from MessageDetailMenuItemListener. Code 1 opens
 * PhotoGridViewActivity with the gallery, chat and selection flags set; other codes are ignored.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MessageDetailPhotoMenuHandler extends Handler {

	final MessageDetailMenuItemListener menuListener;

	MessageDetailPhotoMenuHandler(MessageDetailMenuItemListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			Intent intent = new Intent(this.menuListener.activity, PhotoGridViewActivity.class);
			intent.putExtra("goGallery", true);
			intent.putExtra("chatMessageComeOn", true);
			intent.putExtra("isShowSelect", true);
			this.menuListener.activity.startActivity(intent);
		default:
		}
	}
}
