/*
 * UI-thread step that shows manager.meetingName, which TitleLoader sets just before posting, in
 * the title view.
 */
package com.melmetec.tchats.video;

class VideoGroupNameUpdater implements Runnable {
	final TitleLoader loader;

	VideoGroupNameUpdater(TitleLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.panel.meetingNameView.setText(loader.panel.manager.meetingName);
	}
}
