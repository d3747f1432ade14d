/*
 * Handles the feedback submission reply. An accepted submission shows the server message as a
 * toast and closes the screen. A refused one keeps the screen open with the message in a
 * cancelable dialog, and a network failure shows the login_timeout_tips string.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.FeedBackResponse;
import com.galretro.yunkangservice.R;

class SsFeedBackResponseListener implements BaseVolleyRequest.VolleyResponseContent {

	final SsFeedBackMainActivity activity;

	SsFeedBackResponseListener(SsFeedBackMainActivity activity) {
		this.activity = activity;
	}

	public void responseSuccess(BaseResponse response) {
		FeedBackResponse res = (FeedBackResponse) response;
		if (res.operateSuccess()) {
			activity.toast(response.getResponseMsg());
			activity.finish();
		} else {
			activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(
				R.string.login_timeout_tips));
	}

}
