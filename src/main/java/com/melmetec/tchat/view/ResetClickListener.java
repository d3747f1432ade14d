/*
 * Click listener that sends a message with what 0 to the handler and then closes the owner's
 * popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResetClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   ResetClickListener(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
      Message msg = new Message();
      msg.what = 0;
      // sendMessage only queues the message, so the handler processes it later on its own looper.
      handler.sendMessage(msg);
      owner.closePopupWindow();
   }
}
