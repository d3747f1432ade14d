/*
 * Touch handler on the new-phone field that opens the keyboard for the touched view, then returns
 * false so the field still handles the touch.
 */
package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

class PhoneInputTouchListener implements View.OnTouchListener {
	final SsSettingSafeChangePhoneActivity activity;

	PhoneInputTouchListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		activity.openInputMethod(view);
		return false;
	}
}
