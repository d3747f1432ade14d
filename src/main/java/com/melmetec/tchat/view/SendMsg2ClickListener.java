/*
 * Click listener that sends the handler a fresh Message whose what is 2 and which carries no
 * arguments or object, then asks the owning PopupManager to close its popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendMsg2ClickListener implements View.OnClickListener {
    SendMsg2ClickListener(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;

    private final Handler handler;

    @Override
    public void onClick(View v) {
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
        owner.closePopupWindow();
    }
}
