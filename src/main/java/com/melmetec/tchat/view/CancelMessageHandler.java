/*
 * Handler that relays a message to another handler and then closes the owner's popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;

class CancelMessageHandler extends Handler {
	@SuppressWarnings("unused")
	final PopupManager owner;
	private final Handler handler;

	CancelMessageHandler(PopupManager owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only arg1 is copied into the fresh message; what, arg2 and obj keep their defaults, so
		// what is 0 for the receiver.
		Message message = new Message();
		message.arg1 =msg.arg1;
		handler.sendMessage(message);
		// 关闭弹出窗口
		owner.closePopupWindow();
	}
}
