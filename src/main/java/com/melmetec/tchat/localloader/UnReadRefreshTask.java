/*
 * Timer job that flags a content change on the loader, then clears its reloadScheduled flag.
 */
package com.melmetec.tchat.localloader;

import java.util.TimerTask;

class UnReadRefreshTask extends TimerTask {
	final UnReadMessageNumLoader loader;

	UnReadRefreshTask(UnReadMessageNumLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.onContentChanged();
		loader.reloadScheduled = false;
	}
}
