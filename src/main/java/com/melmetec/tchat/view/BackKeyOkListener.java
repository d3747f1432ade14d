/*
 * Key listener that closes the owner's popup on the back key and reports the event as handled.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyOkListener implements View.OnKeyListener {
	@SuppressWarnings("unused")
	final PopupManager owner;

	BackKeyOkListener(PopupManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// For keys other than back this stays false, so they keep their normal handling.
		boolean k = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.closePopupWindow();
			k = true; // handle the event
		}
		return k;
	}
}
