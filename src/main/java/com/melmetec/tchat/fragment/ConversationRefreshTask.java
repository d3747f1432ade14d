/*
 * Timer task that reloads the conversation list and then clears SsMessageFragment's delayPending
 * flag.
 */
package com.melmetec.tchat.fragment;

import java.util.TimerTask;

class ConversationRefreshTask extends TimerTask {
	final SsMessageFragment ssMessageFragment;

	ConversationRefreshTask(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public void run() {
		ssMessageFragment.restartLoader();

		// The flag is cleared only after restartLoader has been called.
		ssMessageFragment.delayPending = false;
	}
}
