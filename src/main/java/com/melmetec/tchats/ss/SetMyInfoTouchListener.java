package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

class SetMyInfoTouchListener implements View.OnTouchListener {
	final SsSetMyInfo setMyInfo;

	SetMyInfoTouchListener(SsSetMyInfo setMyInfo) {
		this.setMyInfo = setMyInfo;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Consuming the down hides the keyboard once per gesture. Other actions pass on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setMyInfo.closeInputMethod(setMyInfo);
			return true;
		} else {
			return false;
		}
	}
}
