/*
 * Click listener that passes code 1120 with empty text to PopupManager.sendMessageWithText, then
 * asks the owning PopupManager to close its popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class ShowToast1120ClickListener implements View.OnClickListener {
	ShowToast1120ClickListener(PopupManager owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	final PopupManager owner;

	private final Handler handler;

	@Override
	public void onClick(View v) {
		PopupManager.sendMessageWithText(owner, handler, 1120, "");
		owner.closePopupWindow();
	}
}
