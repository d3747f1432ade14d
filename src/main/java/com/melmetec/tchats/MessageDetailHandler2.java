package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class MessageDetailHandler2 extends Handler {

	final MessageDetailActivity activity;

	MessageDetailHandler2(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// Dispatch reads the adapter's member ids, so it runs before the adapter is reset and the
		// messages reloaded.
		case 101:
			this.activity.messageSender.dispatch(this.activity.companyId,
					this.activity.adapter.getMemberIds(), this.activity.conversationId,
					this.activity.isGroup);
			this.activity.adapter.resetAnimation();
			this.activity.adapter.notifyDataChanged();
			this.activity.reloadMessages();
			// The input mode is reset last, after the list is reloaded.
			this.activity.resetInputMode();
			break;
		default:
			break;
		}
	}
}
