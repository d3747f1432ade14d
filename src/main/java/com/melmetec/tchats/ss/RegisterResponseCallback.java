/*
 * Handles the registration request sent from the profile form, and every outcome logs an analytics
 * event. On server success it saves the response as JSON session data, keeps the phone as the last
 * account and sets login state 2. It then shows the server message, force-logs in to the video SDK
 * and opens SsSetMyIcon. A server refusal toasts the message and closes the form, and a transport
 * failure shows the registration timeout text.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECInitParams;

class RegisterResponseCallback implements
		BaseVolleyRequest.VolleyResponseContent {
	final SsSetMyInfo setMyInfo;

	/**
	 * Phone captured when registration was sent; on success it is saved as the last account.
	 */
	private final String phone;

	RegisterResponseCallback(SsSetMyInfo setMyInfo, String phone) {
		this.setMyInfo = setMyInfo;
		this.phone = phone;
	}

	public void responseSuccess(BaseResponse baseResponse) {
		LoginResponse registerResponse = (LoginResponse) baseResponse;
		if (registerResponse.operateSuccess()) {
			setMyInfo.eventLogTools.getUMUserRegEventLog("S9", "注册成功");
			UserInfoManager.getInstance().saveSession(
					WiJsonTools.bean2Json(registerResponse));
			AppPreferences.saveLastAccount(phone);
			UserSession.getInstance().setLoginState(2);
			setMyInfo.toast(baseResponse.getResponseMsg());
			VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.FORCE_LOGIN);
			ActivityLauncher.launch(setMyInfo, SsSetMyIcon.class, true);
		} else {
			setMyInfo.eventLogTools.getUMUserRegEventLog("E6", "注册不成功");
			setMyInfo.toast(baseResponse.getResponseMsg());
			setMyInfo.finish();
		}
	}

	public void responseFail() {
		setMyInfo.eventLogTools.getUMUserRegEventLog("E7", "注册失败");
		setMyInfo.showCanceableLoadingDlg(setMyInfo.getResources().getString(
				R.string.fail_timeout_regist));
	}
}
