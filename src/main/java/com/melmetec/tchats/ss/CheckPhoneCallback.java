/*
 * Result of the phone check made before a change-phone code is sent. On success it sends a code to
 * the checked number using the activity's current codeType. A refusal shows the server message,
 * and a failure shows the timeout text.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.CheckPhoneResponse;
import com.galretro.yunkangservice.R;

class CheckPhoneCallback implements BaseVolleyRequest.VolleyResponseContent {
	final SsSettingSafeChangePhoneActivity activity;

	/**
	 * The number captured when the check was requested; it is used even if the field is edited
	 * afterwards.
	 */
	private final String phone;

	CheckPhoneCallback(SsSettingSafeChangePhoneActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	public void responseSuccess(BaseResponse baseResponse) {
		CheckPhoneResponse response = (CheckPhoneResponse) baseResponse;
		if (response.operateSuccess()) {
			activity.sendVerificationCode(phone, activity.codeType);
		} else {
			activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(
				R.string.fail_timeout_getvc));
	}
}
