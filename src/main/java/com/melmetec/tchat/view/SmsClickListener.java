/*
 * On click, calls the owner's closePopupWindow and then starts an ACTION_SENDTO intent with an
 * smsto: URI built from the stored phone number, which opens a messaging screen for that number.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 发送短信：关闭弹窗后打开短信界面 */
class SmsClickListener implements View.OnClickListener {
    final PopupManager owner;

    private final String phone;

    private final Activity activity;

    SmsClickListener(PopupManager owner, String phone, Activity activity) {
        this.owner = owner;
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        activity.startActivity(intent);
    }
}
