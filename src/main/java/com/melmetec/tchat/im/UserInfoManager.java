/*
 * Keeps the signed-in user's login response and profile in AppPreferences and serves values read
 * from them. userId, voipAccount and mstpId are cached in fields that fill lazily from the stored
 * login response and are reset by clearCache, which both saveSession and the logout cleanup call.
 * Setters read the stored object, change one field and write it back; profile setters also send a
 * local ACTION_USER_INFO_UPDATED broadcast. saveSession also re-posts requests held in
 * OfflineCache, and logout and exit share one cleanup before handing off to UserSession.
 */
package com.melmetec.tchat.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.tchat.chat.CompanySwitchHelper;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse.GetUserInfoResponseData;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.management.cache.OfflineCache;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;
import com.melmetec.tchats.video.VideoManager;
import com.yuntongxun.ecsdk.ECDevice;

public class UserInfoManager {
    /** 用户信息更新广播 */
    public static final String ACTION_USER_INFO_UPDATED = "com.melmetec.thcat.load.data.user_info_updated";

    public static final int CONTACT_STYLE_0 = 0;
    public static final int CONTACT_STYLE_1 = 1;

    public static final int PRIVACY_FLAG_0 = 0;
    public static final int PRIVACY_FLAG_1 = 1;

    public static final int CALL_TYPE_SET_0 = 0;
    public static final int CALL_TYPE_SET_1 = 1;

    public static final String ACTION_CONTACT_STYLE_UPDATED = "com.melmetec.thcats.contactstyle";

    /**
     * Caches filled on first use from the stored login response; an empty or zero value means the
     * value is read again on the next call.
     */
    private String voipAccount;
    private String mstpId;
    private long userId;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UserInfoManager instance = new UserInfoManager() ;

    public static UserInfoManager getInstance() {
        return instance ;
    }

    public long getUserId() {
        // A cached id above zero is returned directly. When no login response is stored, the field
        // becomes 0, so the next call reads preferences again; an exception leaves the field as it
        // was.
        if (this.userId > 0) {
            return this.userId;
        }
        try {
            if (null != AppPreferences.getYunkangResponse() && AppPreferences.getYunkangResponse().getData() != null) {
                userId = AppPreferences.getYunkangResponse().getData().getUserId();
            } else {
                userId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public boolean isIMOK() {
        // True only when a login response with data exists and its IM flag is exactly 1; a missing
        // response counts as not ready.
        boolean isok = true;
        LoginResponse loginResponse = AppPreferences.getYunkangResponse();
        if (loginResponse != null && loginResponse.getData() != null) {
            if (loginResponse.getData().getIsIMOK() != 1) {
                isok = false;
            }
        } else {
            isok = false;
        }
        return isok;
    }

    public void saveSession(String loginResponse) {
        if (null != loginResponse) {
            // Caches are cleared before the new response is saved so the cached ids are re-read
            // from it, and the offline requests are posted only after the new response is stored.
            clearCache();
            AppPreferences.saveYunkangResponse(loginResponse);
            // requests kept while there was no token go out now
            for (WiMessage message : OfflineCache.getInstance().takeMessages()) {
                MessageBus.getDefault().postMsgToControllerSendModel(message);
            }
        }
    }

    public void clearCache() {
        userId = 0;
        voipAccount = "";
        mstpId = "";
    }

    public LoginResponse getLoginResponse() {
        LoginResponse loginResponse = AppPreferences.getYunkangResponse();
        return null == loginResponse ? null : loginResponse;
    }

    public void setSession(String loginResponse) {
        LoginResponse loginResponseObj = getLoginResponse();
        if (null != loginResponseObj) {
            // Unlike saveSession, this writes through saveLoginResponse, so the cached ids stay
            // and the offline queue is not drained.
            loginResponseObj.getData().getLgParam().setSession(loginResponse);
            saveLoginResponse(loginResponseObj);
        }
    }

    public void saveLoginResponse(LoginResponse loginResponse) {
        if (null != loginResponse) {
            AppPreferences.saveYunkangResponse(WiJsonTools.bean2Json(loginResponse));
        }
    }

    public GetUserInfoResponseData getUserInfo() {
        GetUserInfoResponseData userInfo = AppPreferences.getUserInfoResponseData();
        return null == userInfo ? null : userInfo;
    }

    /**
     * A null profile is ignored; a saved profile always triggers the update broadcast.
     */
    public void saveUserInfo(GetUserInfoResponseData userInfo) {
        if (null != userInfo) {
            AppPreferences.saveYunkangUserInfo(WiJsonTools.bean2Json(userInfo));
            broadcastUserInfoUpdated();
        }
    }

    /**
     * Does nothing when no profile is stored; the phone and head-image setters follow the same
     * read, change and save pattern.
     */
    public void setNickName(String nickName) {
        GetUserInfoResponseData userInfo = getUserInfo();
        if (null != userInfo) {
            userInfo.setNickName(nickName);
            saveUserInfo(userInfo);

            broadcastUserInfoUpdated();
        }
    }

    public String getNickName() {
        GetUserInfoResponseData userInfo = getUserInfo();
        // Getters return an empty string instead of null when no profile is stored.
        return null == userInfo ? "" : userInfo.getNickName();
    }

    public void setPhone(String phone) {
        GetUserInfoResponseData userInfo = getUserInfo();
        if (null != userInfo) {
            userInfo.setPhone(phone);
            saveUserInfo(userInfo);
            broadcastUserInfoUpdated();
        }
    }

    public String getPhone() {
        GetUserInfoResponseData userInfo = getUserInfo();
        return null == userInfo ? "" : userInfo.getPhone();
    }

    public void setHeadImg(String imgUrl) {
        GetUserInfoResponseData userInfo = getUserInfo();
        if (null != userInfo) {
            userInfo.setHeadImg(imgUrl);
            saveUserInfo(userInfo);
            broadcastUserInfoUpdated();
        }
    }

    public String getHeadImg() {
        GetUserInfoResponseData userInfo = getUserInfo();
        return null == userInfo ? "" : userInfo.getHeadImg();
    }

    public String getVoipAccount() {
        // A non-empty cached account is returned directly; otherwise it is read again, so an
        // account that is empty in preferences is looked up on every call.
        if (!TextUtils.isEmpty(this.voipAccount)) {
            return this.voipAccount;
        }

        try {
            if (null != AppPreferences.getYunkangResponse() && AppPreferences.getYunkangResponse().getData() != null) {
                voipAccount = AppPreferences.getYunkangResponse().getData().getVoipAccount();
            } else {
                voipAccount = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return voipAccount;

    }

    public String getMstpId() {
        if (!TextUtils.isEmpty(this.mstpId)) {
            return mstpId;
        }
        try {
            // The mstpId lives in the token object, so a missing token also yields an empty id.
            if (null != AppPreferences.getYunkangResponse() && AppPreferences.getYunkangResponse().getData() != null
                    && AppPreferences.getYunkangResponse().getData().getToken() != null) {
                mstpId = AppPreferences.getYunkangResponse().getData().getToken().getMstpId();
            } else {
                mstpId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mstpId;
    }

    public void broadcastUserInfoUpdated() {
        // Sent through LocalBroadcastManager, so only receivers inside this app see it.
        Intent updatedOk = new Intent(ACTION_USER_INFO_UPDATED);
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(updatedOk);
    }

    // 用户注销过程的资源清理
    private void logoutCleanup() {
        // VoIp注销
        VideoSDKHelper.logoutVoip();
        // 通讯库反注册
        CommunicationSDK.getInstance().unbindSDK();
        // The worker is stopped only when a VideoManager was created, and the ECDevice is
        // uninitialized only if it was initialized, before VideoManager.destroy runs.
        if (VideoManager.isCreated()) {
            VideoManager.getInstance().taskExecutor.stopWorker();
        }
        if (ECDevice.isInitialized()) {
            ECDevice.unInitial();
        }

        VideoManager.destroy();
        // 删除登录标记
        AppPreferences.saveLastLogin(false);
        // 清理用户信息
        AppPreferences.clearYunkangResponse();
        // Profile storage is overwritten with an empty string rather than removed.
        AppPreferences.saveYunkangUserInfo("");
        // notification清除
        NotificationController.getInstance(App.appContext).cancelNotifications();
        // the user's information is loaded again (and the IM logged in) at the next login
        CompanySwitchHelper.getInstance().getStateMachine(UserSession.getInstance().getCompanyId()).reset();
        // 缓存用户数据的清理
        clearCache();
    }

    /**
     * Logout and exit run the same cleanup first, so preferences and caches are already cleared
     * when UserSession takes over.
     */
    public void logoutToActivity(Activity act) {
        logoutCleanup();

        UserSession.getInstance().logout(act);
    }

    public void exitToActivity(Activity act) {
        logoutCleanup();
        UserSession.getInstance().exit(act);
    }

    public boolean isSpecialUserType() {
        GetUserInfoResponseData userInfo = getUserInfo();
        if (null != userInfo) {
            String userType = userInfo.getUserType();
            // User types "1", "2" and "3" count as special; TextUtils.equals also handles a null
            // type, which gives false.
            if (TextUtils.equals(userType, "1") || TextUtils.equals(userType, "2")
                    || TextUtils.equals(userType, "3")) {
                return true;
            }
        }

        return false;
    }

    public String getKxId() {
        String kxId = "";
        // Returns an empty string when no login response with data is stored.
        if (null != AppPreferences.getYunkangResponse() && AppPreferences.getYunkangResponse().getData() != null) {
            kxId = AppPreferences.getYunkangResponse().getData().getKxID();
        }
        return kxId;
    }

    public void setContactStyle(int contactStyle) {
        LoginResponse loginResponse = getLoginResponse();
        if (null != loginResponse) {
            loginResponse.getData().setContactStyle(contactStyle);
            // Saving through saveSession also clears the cached ids and re-posts offline requests,
            // unlike setSession; the privacy and call-type setters below do the same.
            saveSession(WiJsonTools.bean2Json(loginResponse));
        }
    }

    public int getContactStyle() {
        // Falls back to 0 when no login response is stored.
        int contactStyle = 0;
        LoginResponse loginResponse = getLoginResponse();
        if (null != loginResponse) {
            contactStyle = loginResponse.getData().getContactStyle();
        }
        return contactStyle;
    }

    public void setPrivacyFlag(int privacyFlag) {
        LoginResponse loginResponse = getLoginResponse();
        if (null != loginResponse) {
            loginResponse.getData().setPrivacyFlag(privacyFlag);
            saveSession(WiJsonTools.bean2Json(loginResponse));
        }
    }

    public int getPrivacyFlag() {
        int privacyFlag = PRIVACY_FLAG_0;
        LoginResponse loginResponse = getLoginResponse();
        if (null != loginResponse) {
            privacyFlag = loginResponse.getData().getPrivacyFlag();
        }
        return privacyFlag;
    }

    public void setCallTypeSetFlag(int callTypeFlag) {
        LoginResponse loginResponse = getLoginResponse();
        if (null != loginResponse) {
            loginResponse.getData().setCallTypeSetFlag(callTypeFlag);
            saveSession(WiJsonTools.bean2Json(loginResponse));
        }
    }

    public int getCallTypeSetFlag() {
        int callTypeFlag = CALL_TYPE_SET_0;
        LoginResponse loginResponse = getLoginResponse();
        if (null != loginResponse) {
            callTypeFlag = loginResponse.getData().getCallTypeSetFlag();
        }
        return callTypeFlag;
    }

    /**
     * Login status is stored as the function flag in AppPreferences and read back unchanged.
     */
    public int getLoginStatus() {
        return AppPreferences.getFunctionFlag();
    }

    public void setLoginStatus(int functionFlag) {
        AppPreferences.saveFunctionFlag(functionFlag);
    }

}
