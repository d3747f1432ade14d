/*
 * Handles the reply to refusing a scheduled call: a success response closes the loading dialog and
 * the screen, while a failure closes the dialog, shows a toast and leaves the screen open.
 */
package com.melmetec.tchats.appointcall;

import android.widget.Toast;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class RefuseResponseListener implements BaseVolleyRequest.VolleyResponseContent {
	final SsAppointCallDetailActivity activity;
	RefuseResponseListener(SsAppointCallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void responseSuccess(BaseResponse baseResponse) {
		activity.closeDlgs();
		activity.finish();
	}

	@Override
	public void responseFail() {
		activity.closeDlgs();
		Toast.makeText(activity, "拒绝失败", Toast.LENGTH_SHORT).show();
	}
};
