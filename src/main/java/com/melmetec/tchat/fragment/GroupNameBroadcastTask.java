/*
 * Sends a local broadcast that carries a group id and the fragment's group name under the extras
 * "groupName" and "groupId".
 */
package com.melmetec.tchat.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchats.App;

class GroupNameBroadcastTask implements Runnable{
	final SelectContactWithOrgListFragment fragment;
	private final long groupId;

	
	
	GroupNameBroadcastTask(SelectContactWithOrgListFragment fragment, long groupId)
	{
		this.fragment = fragment;
		this.groupId = groupId;
	}
	
	@Override
	public void run() {
		// 更新群名称广播
		Intent intent = new Intent("com.melmetec.tchat.update.group.name");
		// The name is read from the fragment when run executes, not when the task is built, so a
		// later change to groupName is picked up.
		intent.putExtra("groupName", fragment.groupName);
		intent.putExtra("groupId", groupId);
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
	}
}
