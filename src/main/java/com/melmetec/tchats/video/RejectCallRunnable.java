/*
 * Rejects the session's call through voipCallManager, using its sessionId and reason code 0.
 */
package com.melmetec.tchats.video;

class RejectCallRunnable implements Runnable {
	final VideoCallButtonsController owner;

	RejectCallRunnable(VideoCallButtonsController parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		owner.session.voipCallManager.rejectCall(owner.session.sessionId, 0);
	}
}
