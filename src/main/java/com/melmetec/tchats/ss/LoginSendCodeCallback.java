/*
 * Result of sending a login verification code. Server success closes the dialogs, starts the
 * countdown, disables the get-code button and enables the code field. A refusal shows the server
 * message, and a failure shows the timeout text.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.SendVerificationCodeResponse;
import com.galretro.yunkangservice.R;

class LoginSendCodeCallback implements
		BaseVolleyRequest.VolleyResponseContent {
	final SsWiLoginActivity activity;

	LoginSendCodeCallback(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void responseSuccess(BaseResponse baseResponse) {
		SendVerificationCodeResponse response = (SendVerificationCodeResponse) baseResponse;
		if (response.operateSuccess()) {
			activity.closeDlgs();
			activity.startCountdown();
			// LoginCountdownHandler enables this button again when the count reaches zero.
			activity.getCodeButton.setEnabled(false);
			activity.verifyCodeInput.setEnabled(true);
		} else {
			activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(
				R.string.fail_timeout_getvc));
	}
}
