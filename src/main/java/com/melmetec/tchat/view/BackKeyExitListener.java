/*
 * Key listener that closes the owner's popup on the back key and returns true so the event stops
 * there.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyExitListener implements View.OnKeyListener {
	@SuppressWarnings("unused")
	final PopupManager owner;

	BackKeyExitListener(PopupManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Stays false for every other key, so those keys continue to other handlers.
		boolean k = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.closePopupWindow();
			k = true; // handle the event
		}
		return k;
	}
}
