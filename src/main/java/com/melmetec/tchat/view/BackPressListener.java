/*
 * Key listener that consumes the back key and takes no action, leaving other keys to their normal
 * handling.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackPressListener implements View.OnKeyListener {
	@SuppressWarnings("unused")
	final PopupManager owner;

	BackPressListener(PopupManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true; // handle the event
		}
		return false;
	}
}
