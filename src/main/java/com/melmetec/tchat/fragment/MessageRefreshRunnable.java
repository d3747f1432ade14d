/*
 * Runnable that reloads the conversation list by calling SsMessageFragment.restartLoader each time
 * it runs.
 */
package com.melmetec.tchat.fragment;

class MessageRefreshRunnable implements Runnable {
	final SsMessageFragment ssMessageFragment;

	MessageRefreshRunnable(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public void run() {
		ssMessageFragment.restartLoader();
	}
}
