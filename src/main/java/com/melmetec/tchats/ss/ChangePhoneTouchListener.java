package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

class ChangePhoneTouchListener implements View.OnTouchListener {
	final SsSettingSafeChangePhoneActivity activity;

	ChangePhoneTouchListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	/**
	 * The down is consumed to hide the keyboard, and other actions pass on.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.closeInputMethod(activity);
			return true;
		} else {
			return false;
		}
	}
}
