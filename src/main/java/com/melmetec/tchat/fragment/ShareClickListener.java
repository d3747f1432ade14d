/*
 * Click handler that calls ChatMessageHelper.showCheckNetTip with SsMessageFragment's main
 * activity.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

import com.melmetec.tchat.chat.ChatMessageHelper;

class ShareClickListener implements View.OnClickListener {
	final SsMessageFragment ssMessageFragment;

	ShareClickListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public void onClick(View v) {
		ChatMessageHelper.getInstance().showCheckNetTip(ssMessageFragment.mainActivity);
	}
}
