/*
 * Result of sending a change-phone verification code. Server success closes the dialogs, starts
 * the countdown, makes the get-code area unclickable and enables the code field. A refusal shows
 * the server message, and a failure shows the timeout string.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.SendVerificationCodeResponse;
import com.galretro.yunkangservice.R;

class SendCodeCallback implements BaseVolleyRequest.VolleyResponseContent {
	final SsSettingSafeChangePhoneActivity activity;

	SendCodeCallback(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public void responseSuccess(BaseResponse baseResponse) {
		SendVerificationCodeResponse response = (SendVerificationCodeResponse) baseResponse;
		if (response.operateSuccess()) {
			activity.closeDlgs();
			activity.startCountdown();
			// CountdownHandler makes this area clickable and enabled again once the count reaches
			// zero.
			activity.verifyCodeLayout.setClickable(false);
			activity.codeEdit.setEnabled(true);
		} else {
			activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(
				R.string.fail_timeout_getvc));
	}
}
