/*
 * Click handler that dismisses its dialog only when the dialog is non-null and showing; it sends
 * nothing and does not touch the owner.
 */
package com.melmetec.tchat.view;

import android.app.Dialog;
import android.view.View;

/** 关闭按钮：只关掉对话框 */
class SendFileConfirmListener implements View.OnClickListener {
    final PopupManager owner;

    private final Dialog dialog;

    SendFileConfirmListener(PopupManager owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
