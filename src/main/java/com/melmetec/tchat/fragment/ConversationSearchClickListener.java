/*
 * Click handler in ContactGroupFragment that opens the conversation message search activity from
 * the fragment's activity.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.ConversationMessageSearchActivity;
import com.galretro.yunkangservice.R;

class ConversationSearchClickListener implements View.OnClickListener{
	final ContactGroupFragment contactGroupFragment;

	ConversationSearchClickListener(ContactGroupFragment contactGroupFragment) {
		this.contactGroupFragment = contactGroupFragment;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.launch(contactGroupFragment.activity, ConversationMessageSearchActivity.class, false);
		// The push-left transition is set right after the launch so that it applies to this
		// activity start.
		contactGroupFragment.activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
