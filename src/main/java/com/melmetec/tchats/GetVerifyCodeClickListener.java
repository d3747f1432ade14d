/*
 * Handles a tap on the verification-code button of ActivateAccountActivity. It logs the tap, hides
 * the keyboard and records the typed phone number. A code is then requested for that number unless
 * the tap came too soon after the last one or the number fails validation.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.util.DateUtils;

class GetVerifyCodeClickListener implements View.OnClickListener {
    final ActivateAccountActivity activity;

    GetVerifyCodeClickListener(ActivateAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        activity.regEventLogTools.getUMUserRegEventLog("S3", "点击获取验证码");

        activity.closeInputMethod(activity);
        // These two fields are set before any check, so a rejected tap still leaves
        // remainingSeconds at 1 and pendingPhone holding the current text.
        activity.remainingSeconds = 1;
        activity.pendingPhone = activity.phoneEdit.getText().toString();
        // 快速点击
        if (DateUtils.isFastDoubleClick()) {
            activity.showCanceableLoadingDlg("正在加载，请耐心等待！");
            return;
        }
        if (!EncryptUtils.getInstance().isPhoneValid(activity.phoneEdit.getText().toString(), activity.topLayout, activity)) {
            return;
        }

        activity.requestVerifyCode(activity.pendingPhone);
    }

}
