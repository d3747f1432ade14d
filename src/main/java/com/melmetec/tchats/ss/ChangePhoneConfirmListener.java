/*
 * Confirm button on the change-phone screen. It checks that the field still holds the number the
 * code was sent to and that a code was entered, then shows a progress dialog and submits both
 * through changePhone.
 */
package com.melmetec.tchats.ss;

import android.text.TextUtils;
import android.view.View;

class ChangePhoneConfirmListener implements View.OnClickListener {
	final SsSettingSafeChangePhoneActivity activity;

	ChangePhoneConfirmListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The phone in the field must still match the number the code was sent to.
		if (!TextUtils.equals(activity.newPhoneEdit.getText().toString(), activity.phoneNumber)) {
			activity.showCanceableLoadingDlg("手机号已更改，请重新获取验证码！");
			return;
		}
		if (TextUtils.equals(activity.codeEdit.getText().toString(), "")) {
			activity.showCanceableLoadingDlg("验证码不能为空！");
		} else {
			activity.showLoadingDlg("正在更改...");
			// activity.phoneNumber is sent rather than the field text; the check above has already
			// made the two equal.
			activity.changePhone(activity.phoneNumber, activity.codeEdit
					.getText().toString());
		}
	}
}
