/*
 * Sets the voice meeting title from controller.meetingName, which MeetingNameLoader stores just
 * before posting this task.
 */
package com.melmetec.tchats.video;

class VoiceGroupNameUpdater implements Runnable {
	final MeetingNameLoader owner;

	VoiceGroupNameUpdater(MeetingNameLoader parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		owner.owner.titleView.setText(owner.owner.controller.meetingName);
	}
}
