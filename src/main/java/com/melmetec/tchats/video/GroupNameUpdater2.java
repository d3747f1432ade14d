package com.melmetec.tchats.video;

/**
 * Shows manager.meetingName, which TitleLoader sets before posting this task.
 */
class GroupNameUpdater2 implements Runnable {
	final TitleLoader loader;

	GroupNameUpdater2(TitleLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.panel.meetingNameView.setText(loader.panel.manager.meetingName);
	}
}
