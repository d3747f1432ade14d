/*
 * UI-thread task posted by GroupTitleLoader that sets the call header's title text to the given
 * group's name.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.message.bean.GroupInfor;

class GroupTitleUpdater implements Runnable {
	final GroupTitleLoader owner;
	private final GroupInfor group;

	GroupTitleUpdater(GroupTitleLoader parent, GroupInfor group) {
		this.owner = parent;
		this.group = group;
	}

	@Override
	public void run() {
		owner.owner.titleName.setText(group.getgName());
	}
}
