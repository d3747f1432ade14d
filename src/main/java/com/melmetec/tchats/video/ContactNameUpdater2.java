package com.melmetec.tchats.video;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

class ContactNameUpdater2 implements Runnable {
	final MeetingNameLoader owner;
	private final ContactBaseInfor contact;

	ContactNameUpdater2(MeetingNameLoader parent, ContactBaseInfor contact) {
		this.owner = parent;
		this.contact = contact;
	}

	@Override
	public void run() {
		// Runs on the UI thread with the contact found by MeetingNameLoader.
		owner.owner.titleView.setText(contact.getuName());
	}
}
