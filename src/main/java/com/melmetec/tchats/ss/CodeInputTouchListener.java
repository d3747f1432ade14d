/*
 * Touch handler on the code field that opens the keyboard for the touched view and returns false,
 * so normal touch handling continues.
 */
package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

class CodeInputTouchListener implements View.OnTouchListener {
	final SsSettingSafeChangePhoneActivity activity;

	CodeInputTouchListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		activity.openInputMethod(view);
		return false;
	}
}
