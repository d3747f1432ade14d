/*
 * Click handler that sends a new message with what 101 to the handler before closing the popup
 * window, the reverse of SendWhat100ClickListener's order.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendWhat101ClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    SendWhat101ClickListener(PopupManager popupManager, Handler handler) {
        this.manager = popupManager;
        this.handler = handler;
    }

    public void onClick(View v) {
        Message msg = new Message();
        msg.what = 101;
        this.handler.sendMessage(msg);
        this.manager.closePopupWindow();
    }
}
