/*
 * Handler given to the empty-code dialog in LoginClickListener. Its switch has only a default
 * branch, so every message is ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

class EmptyMessageHandler extends Handler {
	final LoginClickListener loginListener;

	EmptyMessageHandler(LoginClickListener listener) {
		super();
		loginListener = listener;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			break;
		}
	}
}
