/*
 * Touch listener on the login screen that ignores every event and returns false, so normal
 * handling proceeds.
 */
package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
	final SsWiLoginActivity activity;

	NoOpTouchListener(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}
}
