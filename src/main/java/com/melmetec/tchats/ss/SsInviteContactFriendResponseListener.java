/*
 * Handles the reply to the SMS invite request.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.galretro.yunkangservice.R;

/**
 * 短信请求回调
 */
class SsInviteContactFriendResponseListener implements BaseVolleyRequest.VolleyResponseContent {

	final SsInviteContactFriendActivity activity;
	
	SsInviteContactFriendResponseListener(SsInviteContactFriendActivity ssInviteContactsActivity){
		this.activity = ssInviteContactsActivity;
	}

	public void responseSuccess(BaseResponse response) {
		BaseResponse res = response;
		// Success is judged by the response code string "200" rather than by operateSuccess. On
		// success the server message is toasted and the screen closes; otherwise a fixed failure
		// text is shown instead of the server message.
		if (res.getResponseCode().equals("200")) {
			activity.toast(res.getResponseMsg());
			activity.finish();
			
		} else {
			activity.showCanceableLoadingDlg("短信发送失败！");
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getString(R.string.fail_timeout_login));
	}

}
