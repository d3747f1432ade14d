/*
 * Volley response handler for SsSettingFragment's user info request: on success it stores the user
 * data, updates the chat config and refreshes the screen; otherwise it shows a cancelable dialog
 * with an error text.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

class UserInfoResponseListener implements BaseVolleyRequest.VolleyResponseContent{
	final SsSettingFragment ssSettingFragment;

	UserInfoResponseListener(SsSettingFragment ssSettingFragment) {
		this.ssSettingFragment = ssSettingFragment;
	}

	@Override
	public void responseSuccess(BaseResponse response) {
		// The response must be a GetUserInfoResponse, or this cast throws.
		GetUserInfoResponse rsp = (GetUserInfoResponse) response;
		if(rsp.operateSuccess()){
			//1.关闭Loading提示框
			ssSettingFragment.mainActivity.closeDlgs();
			//2.保存用户信息
			UserInfoManager.getInstance().saveUserInfo(rsp.getData());
			// The user id is passed twice, once cast to int and once as is.
			ssSettingFragment.chatConfig.updateMessageText((int)rsp.getData().getUserId(), rsp.getData().getUserId(), rsp.getData().getNickName(), false);
			//3.更新界面
			ssSettingFragment.updateUserInfo(rsp);
		}else{
			// Only the success path closes the loading dialogs.
			ssSettingFragment.mainActivity.showCanceableLoadingDlg("刷新个人信息失败");
		}
	}

	@Override
	public void responseFail() {
		ssSettingFragment.mainActivity.showCanceableLoadingDlg(ssSettingFragment.getResources().getString(R.string.formsendtimeout));
	}
}
