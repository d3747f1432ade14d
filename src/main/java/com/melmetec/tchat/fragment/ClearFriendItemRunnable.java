/*
 * Runnable that hides the ContactFriendFragment's unread header text, if it exists, and its
 * new-friend entry, reaching the fragment through the item click listener.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

class ClearFriendItemRunnable implements Runnable {
	final ContactFriendFragment.MyOnItemClickListener listener;

	ClearFriendItemRunnable(ContactFriendFragment.MyOnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// unReadHeaderText may be null, so it is checked first; hideNewFriendEntry is called
		// either way.
		if (listener.contactFriendFragment.unReadHeaderText != null) {
			listener.contactFriendFragment.unReadHeaderText.setVisibility(View.GONE);
		}
		listener.contactFriendFragment.hideNewFriendEntry();
	}
}
