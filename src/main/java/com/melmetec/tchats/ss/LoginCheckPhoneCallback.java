/*
 * Handles the registration check made before a login code is sent. Server success closes the
 * dialogs and shows the unregistered dialog for the number. A server refusal sets retryState to 2
 * and requests a verification code with that value. A transport failure shows the timeout text.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.CheckPhoneResponse;
import com.galretro.yunkangservice.R;

class LoginCheckPhoneCallback implements BaseVolleyRequest.VolleyResponseContent {
	final SsWiLoginActivity activity;

	private final String phone;

	LoginCheckPhoneCallback(SsWiLoginActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	public void responseSuccess(BaseResponse baseResponse) {
		CheckPhoneResponse response = (CheckPhoneResponse) baseResponse;
		if (response.operateSuccess()) {
			activity.closeDlgs();
			activity.showUnregisteredDialog(phone);
		} else {
			// retryState is stored on the activity as well as passed, so the activity keeps the
			// code type that was requested.
			activity.retryState = 2;
			activity.requestVerificationCode(phone, activity.retryState);
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(
					R.string.fail_timeout_getvc));
	}
}
