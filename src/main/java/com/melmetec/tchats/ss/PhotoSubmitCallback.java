/*
 * Handles the server reply to the photo info submission. On an operateSuccess reply it sets the
 * cached user type to "1", sets the local message database user type to "2" for the logged-in user
 * id, and opens AutheSuccessActivity. Otherwise it shows the reply message in a cancelable loading
 * dialog, and a network failure shows a fixed message the same way.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.database.DbHelperManager;

class PhotoSubmitCallback implements BaseVolleyRequest.VolleyResponseContent {
    final SsApplyPhotoInfoEditActivity activity;

    PhotoSubmitCallback(SsApplyPhotoInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        if (response.operateSuccess()) {// 请求成功
            GetUserInfoResponse.GetUserInfoResponseData userDet = UserInfoManager.getInstance().getUserInfo();
            if (null != userDet) {
                userDet.setUserType("1");
            }
            // This runs even when the cached info is null, so saveUserInfo can receive null.
            UserInfoManager.getInstance().saveUserInfo(userDet);
            // 本地数据认证类型变更
            DbHelperManager.getInstance().getMessageDao()
                    .updateUserType(activity.loginData.getUserId(), activity.loginData.getUserId(), "2");// 个人认证类型更新

            // 显示提交成功
            Intent intent = new Intent(activity, AutheSuccessActivity.class);
            // The edit screen is not finished here; the success screen opens on top of it.
            activity.startActivity(intent);
        } else {
            activity.showCanceableLoadingDlg(response.getResponseMsg());
        }
    }

    @Override
    public void responseFail() {
        activity.showCanceableLoadingDlg("提交资料失败,请检查网络");
    }
}
