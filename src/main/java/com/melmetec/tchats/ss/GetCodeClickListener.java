/*
 * Get-code button on the login screen. It hides the keyboard and validates the phone format
 * against noActivateLayout. Once the number passes, it shows a loading dialog and asks the server
 * whether the number is registered.
 */
package com.melmetec.tchats.ss;

import android.view.View;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.view.ItemCallback;
import com.galretro.yunkangservice.R;

class GetCodeClickListener implements View.OnClickListener {
	final SsWiLoginActivity activity;

	GetCodeClickListener(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.closeInputMethod(activity);
		if (EncryptUtils.getInstance().isPhoneValid(activity.phoneInput.getText().toString(),
				activity.noActivateLayout, activity)) {
			activity.mLoginLogingDlg = new ItemCallback(activity,
					R.style.myDialog);
			activity.mLoginLogingDlg.setLayoutRes(R.layout.view_tips_loading_three);
			// The dialog is marked non-cancelable while the check runs, and the number sent to the
			// server is trimmed.
			activity.mLoginLogingDlg.setCanCancel(false);
			activity.mLoginLogingDlg.setTipText("正在获取验证码...");
			activity.mLoginLogingDlg.show();
			activity.checkPhoneRegistered(activity.phoneInput.getText()
					.toString().trim());
		}
	}
}
