/*
 * UI-thread task posted by MeetingNameLoader that sets the voice meeting title to the looked-up
 * contact's user name.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

class VoiceContactNameUpdater implements Runnable {
	final MeetingNameLoader owner;
	private final ContactBaseInfor contact;

	VoiceContactNameUpdater(MeetingNameLoader parent, ContactBaseInfor contact) {
		this.owner = parent;
		this.contact = contact;
	}

	@Override
	public void run() {
		owner.owner.titleView.setText(contact.getuName());
	}
}
