package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

class SetMyInfoTouchListener implements View.OnTouchListener {
	final SsSetMyInfo setMyInfo;

	SetMyInfoTouchListener(SsSetMyInfo setMyInfo) {
		this.setMyInfo = setMyInfo;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// 0 is MotionEvent.ACTION_DOWN. Consuming the down hides the keyboard once per gesture.
		// Other actions pass on.
		if (event.getAction() == 0) {
			setMyInfo.closeInputMethod(setMyInfo);
			return true;
		} else {
			return false;
		}
	}
}
