/*
 * Prompt dialog buttons for the contact-invite screen: 0 closes the activity, 1 calls sendInvites,
 * other indexes do nothing, and onClick always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 提示对话框按钮监听类。
 */
class SsInviteContactFriendClickListener implements DialogClickListener {

	final SsInviteContactFriendActivity activity;

	SsInviteContactFriendClickListener(SsInviteContactFriendActivity ssInviteContactsActivity) {
		this.activity = ssInviteContactsActivity;
	}

	public boolean onClick(int which) {
		switch (which) {
		case 0:// 取消
			activity.finish();
			break;
		case 1:// 确定
			activity.sendInvites();
			break;
		case -1:
			break;
		default:
			break;
		}
		return false;
	}
}
