/*
 * On click, calls MessageDetailActivity.access$10500 with true; MessageDetailDisableClickListener
 * makes the same call with false.
 */
package com.melmetec.tchats;

import android.view.View;

class MessageDetailEnableClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailEnableClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MessageDetailActivity.access$10500(this.activity, true);
	}
}
