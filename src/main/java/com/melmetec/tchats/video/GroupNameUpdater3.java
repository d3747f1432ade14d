package com.melmetec.tchats.video;

class GroupNameUpdater3 implements Runnable {
	final MeetingNameLoader owner;

	GroupNameUpdater3(MeetingNameLoader parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		// Reads meetingName, which MeetingNameLoader set before posting this.
		owner.owner.titleView.setText(owner.owner.controller.meetingName);
	}
}
