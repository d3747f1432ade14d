/*
 * Resets the chat's input mode on each click of the attached view.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailPrimaryClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailPrimaryClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.resetInputMode();
	}
}
