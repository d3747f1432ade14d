/*
 * Dialog click callback that passes the chosen item to SsMessageFragment.showCompanyPopup and
 * returns that method's boolean result unchanged.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.callback.DialogClickListener;

class MessageItemClickListener implements DialogClickListener {
	final SsMessageFragment ssMessageFragment;

	MessageItemClickListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public boolean onClick(int v) {
		return ssMessageFragment.showCompanyPopup(v);
	}

}
