package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;

/**
 * Stores the current user's info and own contact row only on success; a failed request leaves stored data unchanged.
 */
class UserInfoResponseListener implements BaseVolleyRequest.VolleyResponseContent {

	final  FriendController controller;

	UserInfoResponseListener(FriendController ssContactsOperation) {
		controller = ssContactsOperation;
	}

	@Override
	public void responseSuccess(BaseResponse responseBase) {
		GetUserInfoResponse response = (GetUserInfoResponse) responseBase;

		if (response.operateSuccess()) {
			UserInfoManager.getInstance().saveUserInfo(response.getData());
			// the own contact row, whose name a sent message carries
			controller.applyUserInfo(response.getData());
		}

	}

	@Override
	public void responseFail() {

		
	}

}
