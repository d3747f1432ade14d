/*
 * Completes a certification submission. On acceptance it switches the cached user to type "1",
 * saves that, updates the stored messages for the user, announces the change by local broadcast
 * and closes the screen. Otherwise it shows the server's message in a cancelable dialog.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;

class SsCertificationAuditResponseListener implements BaseVolleyRequest.VolleyResponseContent {

	final SsCertificationAuditActivity activity;
	
	SsCertificationAuditResponseListener(SsCertificationAuditActivity activity){
		this.activity = activity;
	}

	public void responseSuccess(BaseResponse response) {
		if (response.operateSuccess()) {
			GetUserInfoResponse.GetUserInfoResponseData userInfo = UserInfoManager.getInstance()
					.getUserInfo();
			if (userInfo != null) {
				userInfo.setUserType("1");
			}

			// 存入数据库
			UserInfoManager.getInstance().saveUserInfo(userInfo);

			// 设置更新会话列表数据
			DbHelperManager.getInstance().getMessageDao()
					.updateUserType(activity.loginData.getUserId(), activity.loginData.getUserId(),
							"1");

			// 动态发送用户身份已发生变动
			Intent intent = new Intent("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast");
			// The cached user and the database are updated before this broadcast, so a receiver
			// that reads them afterwards sees the new user type.
			LocalBroadcastManager.getInstance(activity)
					.sendBroadcast(intent);

			activity.finish();
		} else {
			activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	/**
	 * A network failure keeps the screen open and shows a fixed message.
	 */
	public void responseFail() {
		activity.showCanceableLoadingDlg("提交审核失败,请检查网络");
	}
}
