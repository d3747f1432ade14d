/*
 * Click handler that sends a new message with what 1 to the handler and then closes the manager's
 * popup window; the clicked view is ignored.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendWhat1ClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    SendWhat1ClickListener(PopupManager popupManager, Handler handler) {
        this.manager = popupManager;
        this.handler = handler;
    }

    public void onClick(View v) {
        Message msg = new Message();
        msg.what = 1;
        this.handler.sendMessage(msg);
        this.manager.closePopupWindow();
    }
}
