/*
 * Handler that relays a message's obj to another handler and then closes the owner's popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;

class ObjectMessageHandler extends Handler {
	@SuppressWarnings("unused")
	final PopupManager owner;
	private final Handler handler;

	ObjectMessageHandler(PopupManager owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		Object o = msg.obj;
		// Only obj is carried over into the new message; what, arg1 and arg2 stay at their
		// defaults of 0.
		Message message = new Message();
		message.obj = o;
		handler.sendMessage(message);
		// 关闭弹出窗口
		owner.closePopupWindow();
	}
}
