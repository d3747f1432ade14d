/*
 * Runnable that resets ContactFriendFragment's new-friend header to its plain state: the tip and
 * description are hidden, and the default icon and new friends title are shown.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

import com.galretro.yunkangservice.R;

class NewFriendsUiRunnable implements Runnable {
	final ContactFriendFragment contactFriendFragment;

	NewFriendsUiRunnable(ContactFriendFragment contactFriendFragment) {
		this.contactFriendFragment = contactFriendFragment;
	}

	@Override
	public void run() {
		// These are view calls, so the runnable must run on the UI thread.
		contactFriendFragment.newFriendTip.setVisibility(View.GONE);
		contactFriendFragment.contentDescription.setVisibility(View.GONE);
		contactFriendFragment.newFriendIcon.setImageResource(R.drawable.newfriend);
		contactFriendFragment.headerDescription.setText(contactFriendFragment.getString(R.string.new_friends));
	}
}
