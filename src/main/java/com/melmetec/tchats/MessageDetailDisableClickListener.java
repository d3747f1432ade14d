/*
 * On click, calls MessageDetailActivity.access$10500 with false; MessageDetailEnableClickListener
 * makes the same call with true.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailDisableClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailDisableClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MessageDetailActivity.access$10500(this.activity, false);
	}
}
