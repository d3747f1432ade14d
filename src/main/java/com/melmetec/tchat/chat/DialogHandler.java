/*
 * Reacts to message code 101 from the OK-only dialog that DialogRunnable shows. When PopupManager
 * reports that no popup is showing, it launches SsMainActivity from the stored activity. Any other
 * message code is passed to the base Handler and nothing more happens.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.SsMainActivity;

/**
 * 对话框Handler
 */
class DialogHandler extends Handler {

    final DialogRunnable runnable;
    private final Activity activity;

    DialogHandler(DialogRunnable runnable, Activity activity) {
        super();
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 101) {
            PopupWindow popupWin = PopupManager.getInstance()
                    .getPopupWindow();
            // A null popup window is treated the same as a hidden one, so the launch happens in
            // either case.
            if (popupWin == null || !popupWin.isShowing()) {
                ActivityLauncher.startActivity(activity,
                        SsMainActivity.class, true);
            }
        }
    }

}
