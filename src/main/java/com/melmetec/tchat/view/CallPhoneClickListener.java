/*
 * Click handler that closes the popup and then opens the dialer with the number filled in as a
 * tel: URI; nothing is dialled until the user acts.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 拨打电话：关闭弹窗后打开拨号界面 */
class CallPhoneClickListener implements View.OnClickListener {
    final PopupManager owner;

    private final Activity activity;

    private final String phone;

    CallPhoneClickListener(PopupManager owner, Activity activity, String phone) {
        this.owner = owner;
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The NEW_TASK flag starts the dialer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
