/*
 * Handler passed to the OK-only error dialog. On message 101, the OK click, it finishes the top
 * activity unless a PopupManager popup window is still showing.
 */
package com.melmetec.tchat.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.view.PopupManager;

class ErrorDialogHandler extends Handler {

    final ShowErrorTask task;

    ErrorDialogHandler(ShowErrorTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 101: 对话框确定按钮被点击
            case 101:
                PopupWindow popupWindow = PopupManager.getInstance().getPopupWindow();
                if (popupWindow == null || !popupWindow.isShowing()) {
                    ActivityStack.getInstance().finishTopActivity();
                }

            break;
        }
    }
}
