package com.melmetec.tchats.ss;

import android.text.TextUtils;
import android.view.View;

class ChangePhoneConfirmListener implements View.OnClickListener {
	final SsSettingSafeChangePhoneActivity activity;

	ChangePhoneConfirmListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The phone is read again from the field, so edits made after submit are used.
		activity.phoneNumber = activity.newPhoneEdit.getText().toString();
		// Only an empty code is rejected here.
		if (TextUtils.equals(activity.codeEdit.getText().toString(), "")) {
			activity.showCanceableLoadingDlg("验证码不能为空！");
		} else {
			activity.showLoadingDlg("正在更改...");
			activity.changePhone(activity.phoneNumber, activity.codeEdit
					.getText().toString());
		}
	}
}
