/*
 * Runnable that only asks MessageDetailActivity to update its title when it runs.
 */
package com.melmetec.tchats;

class DeferredRefreshRunnable implements Runnable {
	final MessageDetailActivity activity;

	DeferredRefreshRunnable(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.updateTitle();
	}
}
