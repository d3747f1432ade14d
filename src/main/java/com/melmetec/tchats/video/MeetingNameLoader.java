package com.melmetec.tchats.video;

import android.app.Activity;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;

/**
 * Background lookup of the title: contact name when groupId is below 0, group name otherwise.
 */
class MeetingNameLoader implements Runnable {
	final VoiceMeetingView owner;

	MeetingNameLoader(VoiceMeetingView parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		if (owner.controller.groupId < 0) {
			ContactBaseInfor contact = DbHelperManager.getInstance().getMessageDao()
					.getContactByName(owner.controller.contactNumber);
			if (contact != null) {
				// The activity must still exist; no update happens for an unknown contact.
				Activity activity = owner.controller.activityRef.get();
				if (activity != null) {
					activity.runOnUiThread(new VoiceContactNameUpdater(this, contact));
				}
			}
		} else {
			// groupId is narrowed to int. The name is stored on the controller before posting,
			// since VoiceGroupNameUpdater reads it from there.
			GroupInfor group = DbHelperManager.getInstance().getUserDao().getGroup((int) owner.controller.groupId);
			if (group != null) {
				owner.controller.meetingName = group.getgName();
				Activity activity = owner.controller.activityRef.get();
				if (activity != null) {
					activity.runOnUiThread(new VoiceGroupNameUpdater(this));
				}
			}
		}
	}
}
