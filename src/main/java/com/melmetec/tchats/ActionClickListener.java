/*
 * Click listener that only tells the owning MessageDetailActivity to reset its record button.
 */
package com.melmetec.tchats;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	ActionClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.resetRecordButton();
	}
}
