/*
 * Marks the list as at its newest message, calls access$11400 with true and scrolls to the bottom,
 * as the scroll listener does when scrolling stops at the end.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailLoadLatestClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailLoadLatestClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.shouldShowNewTip = true;
		MessageDetailActivity.access$11400(this.activity, true);
		this.activity.scrollToBottomDelayed();
	}
}
