/*
 * Loudspeaker toggle task. It passes the inverse of enable to the SDK and, when the result is 0
 * and the activity is live, posts SpeakerStateRunnable to the UI thread to update the button.
 */
package com.melmetec.tchats.video;

class LoudSpeakerRunnable implements Runnable {
	final VideoCallButtonsController owner;
	private final boolean enable;

	LoudSpeakerRunnable(VideoCallButtonsController parent, boolean enable) {
		this.owner = parent;
		this.enable = enable;
	}

	@Override
	public void run() {
		int result = owner.session.voipSetupManager.enableLoudSpeaker(!enable);
		if (result == 0) {
			NewVideoActivity activity = owner.session.activityRef.get();
			if (activity != null) {
				activity.runOnUiThread(new SpeakerStateRunnable(this, enable));
			}
		}
	}
}
