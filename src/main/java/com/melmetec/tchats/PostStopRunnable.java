/*
 * Runnable that reloads the messages, calls access$11600 with false and then updates the title, in
 * that order.
 */
package com.melmetec.tchats;

class PostStopRunnable implements Runnable {

	final MessageDetailActivity activity;

	PostStopRunnable(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
        activity.reloadMessages();
        MessageDetailActivity.access$11600(activity, false);
		activity.updateTitle();
	}
}
