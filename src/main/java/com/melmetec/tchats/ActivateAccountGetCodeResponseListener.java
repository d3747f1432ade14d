/*
 * Handles the server's reply to a verification-code request on the account-activation screen. It
 * logs a registration event and updates that activity's loading dialog, countdown, code button and
 * code field.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.SendVerificationCodeResponse;
import com.galretro.yunkangservice.R;

class ActivateAccountGetCodeResponseListener implements BaseVolleyRequest.VolleyResponseContent {

  final ActivateAccountActivity activity;


  ActivateAccountGetCodeResponseListener(ActivateAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  public void responseSuccess(BaseResponse result) {

    SendVerificationCodeResponse smsRes = (SendVerificationCodeResponse) result;
    // On success the loading dialog is closed and the countdown started. The code button is made
    // unclickable and the code field is enabled for typing. On refusal the server's own message is
    // shown in the cancellable dialog.
    if (smsRes.operateSuccess()) {
      // 设置验证码输入可点击性为true
      activity.regEventLogTools.getUMUserRegEventLog("S4", "获取验证码成功，收取短信");
      activity.closeCanceableLoadingDlg();
      activity.startCountdown();
      activity.codeButton.setClickable(false);
      activity.codeEdit.setEnabled(true);
    } else {
      activity.regEventLogTools.getUMUserRegEventLog("E2", "手机号码为空");
      activity.showCanceableLoadingDlg(smsRes.getResponseMsg());
    }
  }

  @Override
  public void responseFail() {
    // A failed request has no response to read, so a fixed resource string is shown instead.
    activity.regEventLogTools.getUMUserRegEventLog("15", "获取验证码超时");
    activity.showCanceableLoadingDlg(activity.getResources().getString(
        R.string.fail_timeout_getvc));
  }

}
