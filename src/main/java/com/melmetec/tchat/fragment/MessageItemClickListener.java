package com.melmetec.tchat.fragment;

import com.melmetec.tchat.listener.OnPositionClickListener;

class MessageItemClickListener implements OnPositionClickListener {
	final SsMessageFragment ssMessageFragment;

	MessageItemClickListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public boolean onClick(int v) {
		return ssMessageFragment.showCompanyPopup(v);
	}

}
