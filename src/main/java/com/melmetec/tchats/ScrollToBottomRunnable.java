/*
 * Runnable that moves the message list to its last row and refreshes the adapter; it does nothing
 * until both the list view and the adapter exist.
 */
package com.melmetec.tchats;

final class ScrollToBottomRunnable implements Runnable {
	final MessageDetailActivity activity;

	ScrollToBottomRunnable(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.messageListView == null || activity.adapter == null) {
			return;
		}
		int count = activity.adapter.getCount();
		activity.messageListView.setSelection(count);
		activity.messageListView.smoothScrollToPosition(activity.adapter.getCount());
		activity.messageListView.postInvalidate();
		activity.adapter.refresh();
	}
}
