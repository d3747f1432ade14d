/*
 * Completes IM registration started by ImRegisterManager. On a successful operation it stores the
 * login response as JSON session data, broadcasts REGISTER_IM_SUCCESS_ACTION, initialises
 * communication, refreshes the company and logs in to the video SDK in forced mode. An
 * unsuccessful operation or a failed request does nothing.
 */
package com.melmetec.tchat.im;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.chat.CompanySwitchHelper;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Callback for IM registration.
 * 
 */
class ImRegisterCallback implements BaseVolleyRequest.VolleyResponseContent {
    
    final ImRegisterManager manager;
    
    ImRegisterCallback(ImRegisterManager managerRef) {
        manager = managerRef;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        if (response.operateSuccess()) {
            // Any response type other than LoginResponse throws ClassCastException here.
            LoginResponse resp = (LoginResponse) response;
            if (resp != null) {
                // Save user information
                UserInfoManager.getInstance().saveSession(
                        WiJsonTools.bean2Json(resp));
                // The session is saved before this broadcast and before the communication and
                // video SDK steps that follow.
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(
                        new Intent(ImRegisterManager.REGISTER_IM_SUCCESS_ACTION));
                // Initialize communication
                CommunicationManager.getInstance().initMstp();
                CompanySwitchHelper.getInstance().refreshCompany();

                // Log in to the video SDK
                VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.FORCE_LOGIN);
            }
        }
    }

    @Override
    public void responseFail() {
        // Do nothing
    }
}
