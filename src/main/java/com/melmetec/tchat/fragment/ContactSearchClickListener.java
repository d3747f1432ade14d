/*
 * Click handler on the contact screen that opens the conversation message search activity from
 * ContactFriendFragment's main activity.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.ConversationMessageSearchActivity;
import com.galretro.yunkangservice.R;

class ContactSearchClickListener implements View.OnClickListener{
	final ContactFriendFragment contactFriendFragment;

	ContactSearchClickListener(ContactFriendFragment contactFriendFragment) {
		this.contactFriendFragment = contactFriendFragment;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.launch(contactFriendFragment.mainActivity,
				ConversationMessageSearchActivity.class, false);
		// The push-left transition is set right after the launch so that it applies to this
		// activity start.
		contactFriendFragment.mainActivity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
