/*
 * Retry click handler that reloads groups only when the empty-state text shows the group download
 * failure message; taps in any other state do nothing.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

import com.galretro.yunkangservice.R;

class GroupRetryClickListener implements View.OnClickListener{
	final ContactGroupFragment contactGroupFragment;

	GroupRetryClickListener(ContactGroupFragment contactGroupFragment) {
		this.contactGroupFragment = contactGroupFragment;
	}

	@Override
	public void onClick(View v) {
		if (contactGroupFragment.activity.getString(R.string.down_load_group_fail)
				.equals(contactGroupFragment.noContentText.getText().toString())) {
			contactGroupFragment.loadGroups();
		}
	}
}
