/*
 * Click listener that sends a new Message with what set to 2, leaving arg1, arg2 and obj unset, to
 * the handler, then asks the owning PopupManager to close its popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SendMsg2ActionListener implements View.OnClickListener {
    SendMsg2ActionListener(PopupManager owner, Handler handler) {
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
