/*
 * Submit button on the profile form: it hides the keyboard, then hands off to
 * SsSetMyInfo.onSubmitClick.
 */
package com.melmetec.tchats.ss;

import android.view.View;

class SetMyInfoClickListener implements View.OnClickListener {
	final SsSetMyInfo setMyInfo;

	SetMyInfoClickListener(SsSetMyInfo setMyInfo) {
		this.setMyInfo = setMyInfo;
	}

	public void onClick(View view) {
		setMyInfo.closeInputMethod(setMyInfo);
		setMyInfo.onSubmitClick();
	}
}
