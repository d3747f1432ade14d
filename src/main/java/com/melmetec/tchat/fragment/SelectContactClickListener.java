/*
 * Click handler that starts the contact selection activity with the organisation list from
 * ContactGroupFragment's activity.
 */
package com.melmetec.tchat.fragment;

import android.content.Intent;
import android.view.View;

import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.galretro.yunkangservice.R;

class SelectContactClickListener implements View.OnClickListener{
	final ContactGroupFragment contactGroupFragment;

	SelectContactClickListener(ContactGroupFragment contactGroupFragment) {
		this.contactGroupFragment = contactGroupFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(contactGroupFragment.activity, SelectContactWithOrgListActivity.class);
		// The push-left transition override directly follows startActivity so that it applies to
		// this launch.
		contactGroupFragment.activity.startActivity(intent);
		contactGroupFragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
