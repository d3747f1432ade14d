/*
 * UI-thread step that writes a one-to-one contact's user name into the panel's meeting title view.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

class TitleNameUpdater implements Runnable {
	final TitleLoader loader;

	private final ContactBaseInfor infor;

	TitleNameUpdater(TitleLoader loader, ContactBaseInfor infor) {
		this.loader = loader;
		this.infor = infor;
	}

	@Override
	public void run() {
		loader.panel.meetingNameView.setText(infor.getuName());

	}
}
