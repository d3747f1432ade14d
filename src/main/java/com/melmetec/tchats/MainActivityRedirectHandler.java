/*
 * Handler that, on message 101, opens SsMainActivity through ActivityLauncher with the third
 * argument true, and ignores every other message.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.view.PopupManager;

class MainActivityRedirectHandler extends Handler {
	final MessageDetailActivity activity;

	MainActivityRedirectHandler(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
			// The popup is fetched from PopupManager each time, so the check sees whatever popup
			// is current when the message arrives.
			PopupWindow popupWindow = PopupManager.getInstance()
					.getPopupWindow();
			// only go to the main screen when no popup is showing
			if (popupWindow == null || !popupWindow.isShowing()) {
				ActivityLauncher.launchActivity(activity, SsMainActivity.class, true);
			}
			break;
		default:
			break;
		}
	}
}
