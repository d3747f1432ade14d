/*
 * Refreshes the member adapters, then publishes the session's member list to the shared observable
 * before notifying its listeners, so listeners read the current list.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.observable.ObservableManager;

class SpeakerRefreshTask implements Runnable {
	final NewVideoActivity activity;

	SpeakerRefreshTask(NewVideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public void run() {
		activity.session.taskExecutor.notifyAdapters();
		ObservableManager.getInstance().setVideoMembers(activity.session.memberList);
		ObservableManager.getInstance().notifyListeners();
	}
}
