/*
 * Click listener that sends the handler a fresh Message whose what is 3, with no arguments or
 * object, then asks the owning PopupManager to close its popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendMsg3ClickListener implements View.OnClickListener {
    SendMsg3ClickListener(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;

    private final Handler handler;

    @Override
    public void onClick(View v) {
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
        owner.closePopupWindow();
    }
}
