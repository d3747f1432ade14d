/*
 * Click handler that finishes the activity held by ContactGroupFragment, closing that whole screen
 * when the view is tapped.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	final ContactGroupFragment contactGroupFragment;

	BackClickListener(ContactGroupFragment contactGroupFragment) {
		this.contactGroupFragment = contactGroupFragment;
	}

	@Override
	public void onClick(View arg0) {
		contactGroupFragment.activity.finish();
	}
}
