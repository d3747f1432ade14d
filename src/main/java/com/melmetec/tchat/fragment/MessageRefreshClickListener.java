/*
 * Click handler that calls SsMessageFragment.unregisterBroadcast when the view is tapped.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

class MessageRefreshClickListener implements View.OnClickListener{
	final SsMessageFragment ssMessageFragment;

	MessageRefreshClickListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public void onClick(View v) {		
		ssMessageFragment.unregisterBroadcast();
	}
}
