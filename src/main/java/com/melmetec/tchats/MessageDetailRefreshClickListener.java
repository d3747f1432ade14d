/*
 * Calls the activity's forwardSelectedMessages on each click, with no checks of its own.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailRefreshClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailRefreshClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.forwardSelectedMessages();
	}
}
