package com.melmetec.tchats;

import com.melmetec.tchat.view.KeyBoardListenerRelativeLayout;
import com.melmetec.tchat.view.PopupManager;

class MessageDetailKeyboardListener implements KeyBoardListenerRelativeLayout.OnKeyboardStateListener {

	final MessageDetailActivity activity;

	MessageDetailKeyboardListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardHide() {
		// keyboardShown is set when the keyboard shows, so the scroll runs once per show and hide.
		if (this.activity.keyboardShown) {
			this.activity.scrollToBottomDelayed();
			this.activity.keyboardShown = false;
		}

	}

	@Override
	public void onKeyboardShow() {
		// Any open popup is closed when the keyboard appears.
		PopupManager.getInstance().closePopupWindow();
		if (this.activity.adapter != null) {
			this.activity.adapter.scheduleRefresh();
		}

		this.activity.keyboardShown = true;
	}
}
