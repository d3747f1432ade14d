/*
 * Sets SsMessageFragment.refreshPending while a finger is down or moving on the conversation list
 * and clears it on lift or cancel; ConversationScrollListener reads this flag before recording
 * ids.
 */
package com.melmetec.tchat.fragment;

import android.view.MotionEvent;
import android.view.View;

class ConversationTouchListener implements View.OnTouchListener {
	final SsMessageFragment ssMessageFragment;

	ConversationTouchListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any other action value, such as a multi-touch pointer event, leaves the flag unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ssMessageFragment.refreshPending = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ssMessageFragment.refreshPending = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ssMessageFragment.refreshPending = true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			ssMessageFragment.refreshPending = false;
		}
		// 返回false：不消费事件，点击事件的动作仍会被触发。
		return false;
	}

}
