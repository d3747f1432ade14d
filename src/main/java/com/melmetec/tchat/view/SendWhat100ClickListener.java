/*
 * Click handler that closes the manager's popup window first and then sends a new message with
 * what 100 to the handler. The clicked view is ignored.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendWhat100ClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    SendWhat100ClickListener(PopupManager popupManager, Handler handler) {
        this.manager = popupManager;
        this.handler = handler;
    }

    public void onClick(View v) {
        this.manager.closePopupWindow();
        Message msg = new Message();
        msg.what = 100;
        this.handler.sendMessage(msg);
    }
}
