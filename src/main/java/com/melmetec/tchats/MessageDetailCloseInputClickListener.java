/*
 * On click, closes the soft keyboard and then runs the activity's back handling, in that order.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailCloseInputClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailCloseInputClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.closeInputMethod(this.activity);
		this.activity.handleBack();
	}
}
