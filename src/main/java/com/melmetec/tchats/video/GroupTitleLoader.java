package com.melmetec.tchats.video;

import android.app.Activity;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.GroupInfor;

class GroupTitleLoader implements Runnable {
	final CallHeaderView owner;

	GroupTitleLoader(CallHeaderView parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		// Runs in the background; groupId is narrowed to int, and the title changes only when
		// the group exists and the activity is alive.
		GroupInfor groupInfor = DbHelperManager.getInstance()
				.getUserDao().getGroup((int) owner.controller.groupId);
		Activity activity = owner.controller.activityRef.get();
		if (groupInfor != null && activity != null) {
			activity.runOnUiThread(new GroupTitleUpdater(this, groupInfor));
		}
	}
}
