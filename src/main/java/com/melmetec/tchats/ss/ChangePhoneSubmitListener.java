/*
 * Get-code button on the change-phone screen. It records code type 4 and the typed number on the
 * activity, then rejects a fast double click, checks the number format, and refuses the number
 * already on the account. Only after all of these does it ask the server to check the number.
 */
package com.melmetec.tchats.ss;

import android.view.View;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.DateUtils;

class ChangePhoneSubmitListener implements View.OnClickListener {
	final SsSettingSafeChangePhoneActivity activity;

	ChangePhoneSubmitListener(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.closeInputMethod(activity);
		// These are set before any check. CheckPhoneCallback later reads codeType when it sends
		// the code, and ChangePhoneConfirmListener compares the field against phoneNumber.
		activity.codeType = 4;
		activity.phoneNumber = activity.newPhoneEdit.getText().toString();
		if (DateUtils.isFastDoubleClick()) {
			activity.showCanceableLoadingDlg("请勿重复点击！");
		} else if (EncryptUtils.getInstance().isPhoneValid(
				activity.newPhoneEdit.getText().toString(),
				activity.registerLayout, activity)) {
			if (activity.newPhoneEdit.getText().toString()
					.equals(UserInfoManager.getInstance().getPhone())) {
				activity.showCanceableLoadingDlg("您要更改的手机号与当前登录手机号相同！");
			} else {
				activity.checkPhoneNumber(activity.phoneNumber);
			}
		}
	}
}
