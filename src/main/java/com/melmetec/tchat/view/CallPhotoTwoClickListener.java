/*
 * Click handler that closes the popup and then puts the phone number on the system clipboard as
 * plain text, replacing what was there.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/** 复制号码：关闭弹窗后把号码放进剪贴板 */
class CallPhotoTwoClickListener implements View.OnClickListener {
    final PopupManager owner;

    private final Activity activity;

    private final String phone;

    CallPhotoTwoClickListener(PopupManager owner, Activity activity, String phone) {
        this.owner = owner;
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "phone" is only the clip's label; pasting yields the number itself.
        cm.setPrimaryClip(ClipData.newPlainText("phone", phone));
    }
}
