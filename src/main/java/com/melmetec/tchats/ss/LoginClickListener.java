/*
 * Login button on the code-login screen. It hides the keyboard, logs the click, and validates the
 * phone format. If the code is blank, it shows a tip dialog. Otherwise it shows a non-cancelable
 * progress dialog and calls login with the trimmed phone, an empty second argument and the code.
 */
package com.melmetec.tchats.ss;

import android.util.Log;
import android.view.View;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class LoginClickListener implements View.OnClickListener {
	final SsWiLoginActivity activity;

	LoginClickListener(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.closeInputMethod(activity);
		Log.e("loginbtn", "点击登陆按钮。。。。。。");
		if (EncryptUtils.getInstance().isPhoneValid(activity.phoneInput.getText().toString(),
				activity.noActivateLayout, activity)) {
			// The code is trimmed only for this emptiness test; login receives the untrimmed text.
			if (activity.verifyCodeInput.getText().toString().trim().equals("")) {
				PopupManager.getInstance().createStyle3Dialog(activity,
						activity.getString(R.string.tip_title), "验证码不能为空",
						activity.getString(R.string.confirm),
						new EmptyMessageHandler(this));
			} else {
				activity.showCanceableLoadingDlg(
						activity.getString(R.string.processing), false);
				String phone = activity.phoneInput.getText().toString().trim();
				activity.login(phone, "", activity.verifyCodeInput.getText()
						.toString());
			}
		}
	}
}
