/*
 * Checks the activation form before calling verifyCode on ActivateAccountActivity. The phone
 * number must pass isPhoneValid, the code field must be non-empty and the agreement box must be
 * checked. Each failed check returns early, and the last two also log a registration event and
 * show a cancelable dialog with the reason.
 */
package com.melmetec.tchats;

import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.chat.EncryptUtils;
import com.galretro.yunkangservice.R;

class RegisterClickListener implements View.OnClickListener {
    final ActivateAccountActivity activity;

    RegisterClickListener(ActivateAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {

            activity.closeInputMethod(activity);

            if (!EncryptUtils.getInstance().isPhoneValid(activity.phoneEdit.getText().toString(), activity.topLayout, activity)) {
                return;
            }

            // Only an exactly empty string is rejected, so a code made of spaces goes on to
            // verifyCode.
            if (TextUtils.equals(activity.codeEdit.getText().toString(), "")) {
                activity.regEventLogTools.getUMUserRegEventLog("E8", "验证码不能为空");
                activity.showCanceableLoadingDlg("验证码不能为空！");
                return;
            }

            if (!activity.agreeCheckBox.isChecked()) {
                activity.regEventLogTools.getUMUserRegEventLog("10", "是否勾选T信服务协议条款");
                activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.termsofagreement));
                return;
            }

            activity.verifyCode();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
