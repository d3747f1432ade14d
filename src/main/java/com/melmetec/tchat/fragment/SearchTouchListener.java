/*
 * Touch handler on the conversation search entry that opens the message search activity when the
 * finger lifts.
 */
package com.melmetec.tchat.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.ConversationMessageSearchActivity;
import com.galretro.yunkangservice.R;

class SearchTouchListener implements View.OnTouchListener {
	final SsMessageFragment ssMessageFragment;

	SearchTouchListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ActivityLauncher.launch(ssMessageFragment.mainActivity,
					ConversationMessageSearchActivity.class, false);
			ssMessageFragment.mainActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

		// Returning true consumes every touch event, so the view's own click handling never runs
		// and only ACTION_UP starts the search.
		return true;
	}
}
