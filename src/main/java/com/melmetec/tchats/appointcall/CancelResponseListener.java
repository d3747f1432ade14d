package com.melmetec.tchats.appointcall;

import android.widget.Toast;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class CancelResponseListener implements BaseVolleyRequest.VolleyResponseContent {
	final SsAppointCallDetailActivity activity;
	CancelResponseListener(SsAppointCallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void responseSuccess(BaseResponse baseResponse) {
		activity.closeDlgs();
		// sendAppointNotice notifies the other members and finishes the activity itself, so
		// nothing follows it here. A response that arrives but reports failure shows the server
		// message and leaves the screen open.
		if (baseResponse.operateSuccess()) {
			activity.sendAppointNotice();
		} else {
			activity.showCanceableLoadingDlg(baseResponse.getResponseMsg());
		}

	}

	@Override
	public void responseFail() {
		activity.closeDlgs();
		Toast.makeText(activity, "取消失败", Toast.LENGTH_SHORT).show();
	}
};
