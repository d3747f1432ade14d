/*
 * Turns the login reply into either the main screen or an error message. A successful reply with
 * data clears the user-info cache, records the sign-in for analytics and saves the reply as JSON.
 * It then logs in to the calling SDK in forced mode, sets login type 2 and opens SsMainActivity. A
 * null reply, a failed operation, missing data or a request failure shows a message in the loading
 * dialog instead.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * @Description: 登录请求监听器
 */
class LoginResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final SsWiLoginActivity activity;

    LoginResponseListener(SsWiLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        if (response != null) {
            if (response.operateSuccess()) {
                //清理UserInfo缓存
                UserInfoManager.getInstance().clearCache();
                LoginResponse loginResponse = (LoginResponse) response;
                if (loginResponse != null && loginResponse.getData() != null) {
                    // The analytics id is the server user id prefixed with YKUserID:, so user id
                    // 42 is recorded as YKUserID:42.
                    MobclickAgent.onProfileSignIn("YKUserID:" + loginResponse.getData().getUserId());
                    // 保存用户信息
                    activity.saveCurrentPhone(WiJsonTools.bean2Json(loginResponse));
                    //创建链接 (after the session is saved: the calls SDK signs in with its account)
                    VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.FORCE_LOGIN);
                    UserSession.getInstance().setLoginType(2);
                    //跳转到主界面
                    Intent intent = new Intent();
                    intent.setClass(activity, SsMainActivity.class);
                    // The extra ronglian_login_type is set to true for the main screen to read.
                    intent.putExtra("ronglian_login_type", true);
                    activity.closeCanceableLoadingDlg();
                    activity.startActivity(intent);
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return to it.
                    activity.finish();
                } else {
                    activity.showCanceableLoadingDlg(response.getResponseMsg());
                }
            } else {
                activity.showCanceableLoadingDlg(response.getResponseMsg());
            }
        } else {
            activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.login_fail_tip));
        }
    }

    @Override
    public void responseFail() {
        //异常提示信息
        activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.fail_timeout_login));
    }
}
