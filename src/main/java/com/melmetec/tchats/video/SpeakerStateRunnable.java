/*
 * UI-thread step of LoudSpeakerRunnable. The loudspeaker button is selected when enabled is false,
 * which mirrors the inverted value sent to the SDK.
 */
package com.melmetec.tchats.video;

class SpeakerStateRunnable implements Runnable {
	final LoudSpeakerRunnable owner;
	private final boolean enabled;

	SpeakerStateRunnable(LoudSpeakerRunnable parent, boolean enabled) {
		this.owner = parent;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		owner.owner.btnLoudspeaker.setSelected(!enabled);
	}
}
