/*
 * Switches the activity to its next mode on click, but only in a one-to-one chat; in a group chat
 * the click does nothing.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailOneToOneClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailOneToOneClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!this.activity.isGroup) {
			this.activity.switchToNextMode();
		}

	}
}
