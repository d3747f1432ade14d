/*
 * Receives the result of the change-phone request. On server success it toasts, stores the
 * returned mobile and session id in UserInfoManager and finishes the screen. A server refusal
 * shows the server's message, and a transport failure shows the timeout string.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ChangePhoneResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

class ChangePhoneResponseCallback implements
		BaseVolleyRequest.VolleyResponseContent {
	final SsSettingSafeChangePhoneActivity activity;

	ChangePhoneResponseCallback(SsSettingSafeChangePhoneActivity activity) {
		this.activity = activity;
	}

	public void responseSuccess(BaseResponse baseResponse) {
		ChangePhoneResponse response = (ChangePhoneResponse) baseResponse;
		if (response.operateSuccess()) {
			activity.toast("更改手机号成功！");
			UserInfoManager.getInstance().setPhone(response.getMobile());
			// The session id returned with the change replaces the stored one, together with the
			// new phone.
			UserInfoManager.getInstance().setSession(response.getSessionId());
			activity.finish();
		} else {
			activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(
				R.string.fail_timeout_getvc));
	}
}
