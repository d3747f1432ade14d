package com.melmetec.tchats;

import android.view.View;

class MessageDetailLoadLatestClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailLoadLatestClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Marks the list as at the bottom before loading the latest messages and scrolling to
		// them.
		this.activity.isAtBottom = true;
		this.activity.refreshLatest();
		this.activity.scrollToBottom();
	}
}
