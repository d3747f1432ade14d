/*
 * Background task that looks up the meeting title in the local database and posts it to the UI
 * thread. One-to-one calls (groupId below zero) look up the contact by contactNumber and post
 * TitleNameUpdater. Group calls read the group, store its name in manager.meetingName and post
 * VideoGroupNameUpdater.
 */
package com.melmetec.tchats.video;

import android.app.Activity;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;

class TitleLoader implements Runnable {
	final VideoPanel panel;

	TitleLoader(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (panel.manager.groupId < 0) {
			ContactBaseInfor info = DbHelperManager.getInstance().getMessageDao().getContactByName(panel.manager.contactNumber);
			if (info != null) {
				// activityRef is weak, so nothing is posted once the activity has been collected.
				Activity activity = panel.manager.activityRef.get();
				if (activity != null) {
					activity.runOnUiThread(new TitleNameUpdater(this, info));
				}
			}
			return;
		} else {
			// For group meetings, groupId is narrowed to int for the
			// lookup.
			GroupInfor groupInfor = DbHelperManager
					.getInstance()
					.getUserDao()
					.getGroup((int) panel.manager.groupId);
			if (groupInfor != null) {
				// Set before posting, so VideoGroupNameUpdater reads the new name.
				panel.manager.meetingName = groupInfor.getgName();
				Activity activity = panel.manager.activityRef.get();
				if (activity != null) {
					activity.runOnUiThread(new VideoGroupNameUpdater(this));
				}
			}
		}
	}
}
